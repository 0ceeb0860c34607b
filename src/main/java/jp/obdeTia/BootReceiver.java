/*
 * Acts as one step of an ordered broadcast chain. It reads the extras a previous receiver left, or
 * else the intent's own, records a tracking id unless useAmazon is set, and stores BootM in
 * preferences named after the sender's package. It then calls sendNext to continue the chain.
 */
package jp.obdeTia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// false means no empty Bundle is created, so null here signals that no earlier receiver
		// set result extras.
		Bundle extras =   getResultExtras(false);
        if( extras==null ){
        	extras=intent.getExtras();
        }

        if( !DataBroadcastReceiver.game.useAmazon ){

        	String tid=extras.getString("id");
        	if(tid==null){
        		tid=extras.getString("ID");
        	}

        	// "-1" は未取得扱い
        	if( tid!=null && !tid.equals("-1") ){
        		DataBroadcastReceiver.setTrackingId(DataBroadcastReceiver.game , tid);
        	}else if( DataBroadcastReceiver.receivedIds.size()==0 ){
        		DataBroadcastReceiver.setTrackingId(DataBroadcastReceiver.game , null);
        	}
        }
        // getInt returns 0 when BootM is absent.
        int boot=extras.getInt("BootM");
        String packageName=extras.getString("PackageName");
        if( packageName!=null ){
        	SharedPreferences.Editor editor = DataBroadcastReceiver.game.activity.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit();
        	editor.putInt("BootM", boot);
        	editor.commit();
        }
        System.out.println("起動月  "+packageName+"  "+boot);


        DataBroadcastReceiver.sendNext(context);
        
	}

}
