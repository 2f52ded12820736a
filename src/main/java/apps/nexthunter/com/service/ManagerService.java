/*
 * Keeps one WalletTokenReceiver registered while the service runs. A start request with action
 * "listener" registers it, replacing any earlier instance. onDestroy or onTaskRemoved unregisters
 * it. The field is the only shared state and is set to null after each unregister, so whichever
 * teardown runs second does nothing.
 */
package apps.nexthunter.com.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import apps.nexthunter.com.receiver.WalletTokenReceiver;

public class ManagerService extends Service {

	private WalletTokenReceiver walletTokenReceiver = null;
	
	
	
	

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * this Method is called every time when activity or others call startService(...)
	 * 
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can restart a sticky service with a null intent, so the intent is checked
		// before its action is read.
		if(intent != null && !TextUtils.isEmpty(intent.getAction())){
			
			String action = intent.getAction();
			
			if(action.equals("listener")){
				
				// Unregistering first means at most one receiver instance stays registered for the
				// filter.
				if(walletTokenReceiver != null){
					
					unregisterReceiver(walletTokenReceiver);
					walletTokenReceiver = null;
					
					registerReceiver();
				}
				else{
					registerReceiver();
				}
				
			}
			
		}
		
		return Service.START_STICKY;
	}

	/**
	 * Registers a new receiver for wallet token broadcasts
	 * 
	 */
	private void registerReceiver() {
		walletTokenReceiver = new WalletTokenReceiver();
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WalletTokenReceiver.INTENT_ACTION);

		registerReceiver(walletTokenReceiver, intentFilter);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(walletTokenReceiver != null){
			unregisterReceiver(walletTokenReceiver);
			walletTokenReceiver = null;
		}
		
	}
	
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		
		if(walletTokenReceiver != null){
			unregisterReceiver(walletTokenReceiver);
			walletTokenReceiver = null;
		}
		
	}


}
