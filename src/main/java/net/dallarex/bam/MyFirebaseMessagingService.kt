package net.dallarex.bam

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import net.dallarex.bam.utility.LogUtils

class MyFirebaseMessagingService : FirebaseMessagingService() {
	
	/**
	 * Runs for data messages, and for notification messages only while in the foreground. Each
	 * call logs one debug line.
	 */
	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		LogUtils.debug("firebaseOne", "boo")
		// Check if message contains a data payload.
		remoteMessage.data.isNotEmpty().let {
			
		}
		
		// Check if message contains a notification payload.
		remoteMessage.notification?.let {
			
		}
	}
	
	companion object {
		private const val TAG = "MyFirebaseMsgService"
	}
}
