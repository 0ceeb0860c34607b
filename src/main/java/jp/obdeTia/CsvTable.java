/*
 * Holds a semicolon-separated table loaded from a raw resource, or from a .csv asset if that
 * fails. Cells are read by position or by a header label. load must run before any read, because
 * rows stays null until then. Typed getters never throw for a column out of range; they return 0,
 * 0.0f or an empty string instead, and numbers that fail to parse also fall back to zero.
 */
package jp.obdeTia;

import java.util.ArrayList;

public class CsvTable {
	final BaseScene core;
	public ArrayList<CsvRow> rows;

	public CsvTable(BaseScene ctx) {
		this.core = ctx;
		this.rows = null;
	}

	public int rowCount() {
		return this.rows.size();
	}

	public CsvRow row(int i) {
		// An index past the end returns null instead of throwing; a negative index is passed to
		// the list.
		if (rowCount() <= i) {
			return null;
		}
		return this.rows.get(i);
	}

	public int getInt(CsvRow row, int column) {
		// Both a column past the row's end and a negative index, such as a label missing from the
		// header, give the default 0.
		if (row.size() <= column || column < 0) {
			return 0;
		}
		try {
			return BaseScene.toIntSafe(row.get(column));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getIntByColumn(CsvRow row, CsvRow header, String label) {
		return getInt(row, columnIndex(header, label));
	}

	/**
	 * The position of label within the header row; the ByColumn getters pass it straight to the
	 * positional getters.
	 */
	public int columnIndex(CsvRow header, String label) {
		return header.indexOf(label);
	}

	public float getFloat(CsvRow row, int column) {
		if (row.size() <= column || column < 0) {
			return 0.0f;
		}
		try {
			return BaseScene.toFloatSafe(row.get(column));
		} catch (NumberFormatException e) {
			return 0.0f;
		}
	}

	public float getFloatByColumn(CsvRow row, CsvRow header, String label) {
		return getFloat(row, columnIndex(header, label));
	}

	public String getString(CsvRow row, int column) {
		if (row.size() <= column || column < 0) {
			return BaseScene.identityString("");
		}
		return row.get(column);
	}

	public String getStringByColumn(CsvRow row, CsvRow header, String label) {
		return getString(row, columnIndex(header, label));
	}

	public void load(String path, String dir) {
		// The raw resource is tried first. The asset path, prefixed with dir and "/" when dir is
		// given, is used only when that lookup returns null.
		ArrayList<String> rawLines = this.core.helper.readRawResource(path);
		if (rawLines == null) {
			rawLines = this.core.helper.readAssetLines(dir != null ? dir + "/" + path : path, "csv");
		}
		this.rows = this.core.helper.splitLines(rawLines, ";");
	}

	public void load(String path) {
		load(path, null);
	}
}
