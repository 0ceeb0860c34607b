/*
 * Holds the name, category, file name and numeric index of one list entry, and looks an entry up
 * by its name.
 */
package jp.obdeTia;

import android.view.View;

import java.util.ArrayList;

class ListItem {
	public String name = "-1";
	public String category = "-1";
	public String fileName = "-1";
	int index = 0;
	View view = null;

	/**
	 * A null string keeps its "-1" default, every ".jpg" is removed from the file name, and an
	 * index that does not parse, null included, becomes 0.
	 */
	public ListItem(String name, String category, String fileName, String index) {
		if (name != null) this.name = name;
		if (category != null) this.category = category;
		if (fileName != null) this.fileName=fileName;
		this.fileName=this.fileName.replace(".jpg", "");
		try {
			this.index = Integer.valueOf(index);
		} catch (NumberFormatException e) {
			this.index = 0;
		}
	}

	/**
	 * Returns the first item whose name equals id, or null when id is null or no item matches.
	 */
	public static ListItem findByName(ArrayList<ListItem> list, String id) {
		if(id==null){
			return null;
		}
		for (ListItem item : list) {
			if (item.name.equals(id)) {
				return item;
			}
		}
		return null;
	}

}
