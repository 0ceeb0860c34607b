/*
 * The constructor copies the fields into the list, so later changes to the source collection leave
 * the row unchanged.
 */
package jp.obdeTia;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One line of a table split into its fields, in order. Empty fields, trailing ones included, are
 * kept as "".
 */
public class CsvRow extends ArrayList<String> {
	public CsvRow(Collection<String> fields) {
		super(fields);
	}
}
