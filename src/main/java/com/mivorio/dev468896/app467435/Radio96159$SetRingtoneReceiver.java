/*
 * Receives the ringtone service's result broadcasts, and the activity registers it in onStart.
 * Both the success branch and the error branch leave the activity unchanged.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio96159$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio96159 activity;
	
	public Radio96159$SetRingtoneReceiver(final Radio96159 parent) {
		super();
		this.activity = parent;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action;
		
		action = intent.getAction();
		if ("com.mivorio.dev468896.app467435.SetRingtoneService.RINGTONE_SET"
				.equals(action)) {
		} else if ("com.mivorio.dev468896.app467435.SetRingtoneService.ERROR"
				.equals(action)) {
		}
	}
}
