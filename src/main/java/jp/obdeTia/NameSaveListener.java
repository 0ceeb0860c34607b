/*
 * Copies the dialog text into the pending name when OK is pressed. Empty text leaves an empty name
 * and saves nothing. Otherwise control characters become spaces, and the cleaned name is saved and
 * sent to analytics under three keys. The ranking list is then redrawn if it exists.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class NameSaveListener implements DialogInterface.OnClickListener { 
	final NameInputRunnable nameInput;

	NameSaveListener(NameInputRunnable nir) {
		nameInput = nir;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		nameInput.screen.gameActivity.pendingTag = nameInput.editText.getText().toString();
		if(nameInput.screen.gameActivity.pendingTag == null || nameInput.screen.gameActivity.pendingTag.equals("") || nameInput.screen.gameActivity.pendingTag.length() == 0){
			nameInput.screen.gameActivity.pendingTag = "";
		}else{
			char[] tmpArray = nameInput.screen.gameActivity.pendingTag.toCharArray();
			int tmpPos;
			// Every char below 0x20, such as a tab or newline, is turned into a space.
			for(tmpPos = 0; tmpPos < tmpArray.length; tmpPos++)
				if(tmpArray[tmpPos] < 0x20) tmpArray[tmpPos] = 0x20;
			nameInput.screen.gameActivity.pendingTag = String.valueOf(tmpArray);
			nameInput.screen.prefs.saveString("userName", nameInput.screen.gameActivity.pendingTag);
			nameInput.screen.prefs.sendAnalytics("userNameJP", nameInput.screen.gameActivity.pendingTag, "userNameKR", nameInput.screen.gameActivity.pendingTag, "userNameEN", nameInput.screen.gameActivity.pendingTag);
		}
		if(nameInput.screen.rankAdapter != null)
			nameInput.screen.rankAdapter.notifyDataSetChanged();
	}
};
