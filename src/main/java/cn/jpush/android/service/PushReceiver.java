/*
 * Routes incoming broadcasts by action once push is enabled, matching each action against entries
 * of a string table that is decoded when the class loads. Depending on the action it starts the
 * service and reconnects, sends register or unregister requests built from the intent data, opens
 * a downloaded file, builds and dispatches a message entity, shows a styled toast, or forwards a
 * message to the app's own receiver under a permission. Network changes update
 * SyncTaskBase.networkConnected and notify ServiceInterface; on connect they also resume pending
 * downloads and show pendingMessage.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.PushEnabler;
import cn.jpush.android.api.PushNotifier;
import cn.jpush.android.data.FileMessage;
import cn.jpush.android.data.MessageEntity;
import cn.jpush.android.data.MessageFactory;
import cn.jpush.android.data.MessageIdResolver;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.AppUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ServiceStarter;
import cn.jpush.android.util.StringUtils2;
import cn.jpush.android.util.SystemHelper;

import java.io.File;
import java.util.Objects;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Decoded table read by fixed index; every action and extra key below is looked up by
     * position, so reordering entries changes which branch an action reaches.
     */
    private static final String[] STRINGS;

    /**
     * Shared static; read when the network becomes connected and passed to
     * PushNotifier.showPending. Nothing in this class assigns it.
     */
    public static PushMessage pendingMessage = null;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // Filled once during class initialization, so the table is ready before any onReceive
        // call.
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes a string table entry with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: characters 0, 5 and 10 use 45, and character
            // 7 uses 16 because 7 % 5 is 2.
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 2;
                    break;
            }
            // XOR is its own inverse, so applying the same key again restores the input character.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns one canonical instance, so equal decoded entries share a single
        // object.
        return new String(chars).intern();
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        
        String action;
        // A NullPointerException raised here is logged and ends handling.
        try {
            action = intent.getAction();
            new StringBuilder(STRINGS[9]);
            Logger.verbose();
        } catch (NullPointerException e) {
            Logger.verbose();
            return;
        }
        
        
        // Checked before the null-action test, so with push disabled no action has any effect.
        if (!PushEnabler.isEnabled(context.getApplicationContext())) {
            return;
        }
        
        if (action == null) {
        	return;
        }
        
        // Starts the service and refreshes SystemHelper on every such broadcast, but schedules a
        // reconnect only once PushService reports it is initialized.
        if (action.equals(STRINGS[4])) {
            ServiceStarter.start(context);		
        	
			SystemHelper.update(context);
			
			if (PushService.isInitialized()) {
				ServiceInterface.reconnectDelayed(context, 500);
            } else {
                Logger.debug();
            }
			
        } else if (action.equals(STRINGS[23])) {
        	// The registration id is the intent data string with every occurrence of table entry 1
        	// removed.
        	String registrationId = intent.getDataString().replace(STRINGS[1], "");
            String messageId = MessageIdResolver.resolve(context, registrationId);
        	
            // Sent before the message handling below, so the request goes out even if that
            // handling throws.
            ServiceInterface.sendRequest(context, ServiceRequestFactory.createRegisterRequest(registrationId));
            
            try {
            	if (!TextUtils.isEmpty(messageId)) {
            		String[] split = messageId.split("");
            		if (split.length <= 0) return;
            		
            		// The first split element is the message id used for every status report in
            		// this branch; 1002 is reported first.
            		String messageId0 = split[0];
                	ServiceInterface.reportMessageStatus(messageId0, 1002, context);
                	
        	        // Missing parts default to empty: a split of length 1 yields an empty package
        	        // name and an empty resource id.
        	        String packageName = (split.length >= 2) ? split[1] : "";
        	        String mResourceId = (split.length >= 3) ? split[2] : "";
        	        
        	        Logger.warn();
        	               	        
        	        // Status 1100 is reported when the package is neither table entry 40 nor a
        	        // match for the registration id; handling still continues to the notifier.
        	        if ((!packageName.equals(STRINGS[40])) && (!AppUtils.matchesPackage(context, registrationId, packageName))) {
                		Logger.verbose();
                    	ServiceInterface.reportMessageStatus(messageId0, 1100, context);
                    }
        	    	
        	    	// An empty resource id falls back to the message id, so PushNotifier always
        	    	// receives a value.
        	    	if (StringUtils2.isEmpty(mResourceId)) {
        	    		mResourceId = messageId0;
        	    	}
        	        
                	PushNotifier.handleMessage(context, mResourceId);
            	}
            } catch (Exception e) {
            	e.getMessage();
            	Logger.warn();
            	return;
            }
        	
        } else if (action.equals(STRINGS[45])) {
            String registrationId = intent.getDataString().replace(STRINGS[1], "");
            ServiceInterface.sendRequest(context, ServiceRequestFactory.createUnregisterRequest(registrationId));
            
        }else if (action.equals(STRINGS[17])) {
            
            // A reconnect needs both the reconnectOnAction flag and an initialized service.
            if (PushService.reconnectOnAction && PushService.isInitialized()) {
                ServiceInterface.reconnect(context);
            }
        } else if (action.equals(STRINGS[37])) {
        	PushMessage message = (PushMessage) intent.getSerializableExtra(STRINGS[16]);
        	// Only file messages are handled; status 1015 is reported before the viewer is
        	// started.
        	if (null != message && message.isFile()) {
        		ServiceInterface.reportMessageStatus(message.messageId, 1015, context);
        		
        		FileMessage fileMsg = (FileMessage) message;
        		Intent openFileIntent = new Intent();
        		// Starting an activity from a non-activity context requires
        		// FLAG_ACTIVITY_NEW_TASK.
        		openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		openFileIntent.setAction(STRINGS[18]); 
        		Uri uri = Uri.fromFile(new File(fileMsg.filePath));       		
        		openFileIntent.setDataAndType(uri, STRINGS[33]); 
        		context.startActivity(openFileIntent); 
        	}
        	
        } else if (action.startsWith(STRINGS[19])) {
        	// Mode defaults to 0; with 0 the message is dropped when the service is stopped or
        	// disabled, while any other mode skips that check.
        	int mode = intent.getIntExtra(STRINGS[20], 0);
        	new StringBuilder(STRINGS[21]);
        	Logger.verbose();
        	if (mode == 0 && (ServiceInterface.isStopped(context) || !AppUtils.isServiceEnabled(context))) {
        		Logger.debug();
        		return;
        	}
        	
        	String message = intent.getStringExtra(STRINGS[12]);
        	if (StringUtils2.isEmpty(message)) {
        		return;
  		    }
  		    
        	String messageId = intent.getStringExtra(STRINGS[29]);
        	MessageEntity entity = MessageFactory.create(context, 
  		    		message,
  		    		intent.getStringExtra(STRINGS[14]),
  		    		messageId,
  		    		intent.getStringExtra(STRINGS[42]));
        	// Returning here skips abortBroadcast, so the broadcast still reaches later receivers.
        	if (entity == null) {
        		Logger.error();
        		return;
        	}
        	// Deferred entities are marked processed before dispatch.
        	if (entity.deferred) {
        		entity.processed = true;
        		MessageFactory.dispatch(context, entity);
        	}
  		    
  		    // Stops an ordered broadcast from reaching lower-priority receivers, whether or not
  		    // the entity was deferred.
  		    abortBroadcast();
        	
        } else if (action.startsWith(STRINGS[32])) {
            // The toast path always returns, so toast broadcasts are never reported or forwarded.
            if (intent.getBooleanExtra(STRINGS[36], false)) {
                String message = intent.getStringExtra(STRINGS[44]);
                int msgType = intent.getIntExtra(STRINGS[22], -1);
                // With the default type -1 the toast shows the message, replaced by the title when
                // the title is non-empty.
                if (msgType == -1) {
                    String title = intent.getStringExtra(STRINGS[38]);
                    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                    View v = toast.getView();
                    // Text is adjusted only when the toast view is a LinearLayout whose first
                    // child is a TextView; otherwise the default toast is shown.
                    if ( v instanceof LinearLayout) {
                        View child = ((LinearLayout)v).getChildAt(0);
                        if (child instanceof TextView) {
                            final TextView tv = (TextView)child;
                            if (!StringUtils2.isEmpty(title)) {
                                tv.setText(title);
                            }
                            tv.setTextSize(13);
                        }
                    }
                    toast.show();
                } else {
                    if (StringUtils2.isEmpty(message)) {
                        return;
                    }
                    
                    final String leade = STRINGS[24];
                    String second = STRINGS[13];
                    String third = STRINGS[26];
                    String frist = STRINGS[41];
                    // Types 1 and 2 swap in other texts for the second and last parts; every other
                    // type keeps the defaults.
                    if (msgType==1) {
                        second = STRINGS[28];
                        frist = STRINGS[34];
                    } else if (msgType==2) {
                        second = STRINGS[5];
                        frist = STRINGS[2];
                    }
                    
                    SpannableStringBuilder ssb = new SpannableStringBuilder(leade + message + second + third + frist + STRINGS[11]);
                    
                    // All three spans use the same opaque ARGB color. With a 3-character lead, a
                    // 5-character message and a 6-character second part, the spans cover [3,8),
                    // [10,14) and the range of the last part.
                    ssb.setSpan(new ForegroundColorSpan(0xFF3197FF), leade.length(), leade.length()+ message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(0xFF3197FF), leade.length()+ message.length() + 2, leade.length()+ message.length() + second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(0xFF3197FF), leade.length()+ message.length() + second.length() + third.length(), leade.length()+ message.length() + second.length() + third.length() + frist.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Toast toast = Toast.makeText(context, message , Toast.LENGTH_LONG);
                    View v = toast.getView();
                    if ( v instanceof LinearLayout) {
                        View child = ((LinearLayout)v).getChildAt(0);
                        if (child instanceof TextView) {
                            final TextView tv = (TextView)child;
                            tv.setText(ssb);
                            tv.setTextSize(13);
                        }
                    }
                    toast.show();
                }
                return;
            }
            
            
            String content = intent.getStringExtra(STRINGS[6]);
        	if (!StringUtils2.isEmpty(content)) {
        		String specify = intent.getStringExtra(STRINGS[27]);
        		new StringBuilder(STRINGS[0]);
        		Logger.verbose();

                // Status 1000 is reported when specify is null or non-empty, and skipped only when
                // it is the empty string.
                if (!(specify != null && "".equals(specify))) {
                    ServiceInterface.reportMessageStatus(content, 1000, context);
                }
        	}
  		    
  		    String mAction = STRINGS[7];
        	// Forwarding happens only when some receiver handles the action in table entry 7;
        	// otherwise the gap is logged and reported.
        	if (AppUtils.hasReceiver(context, mAction, true)) {
        	    Intent msgIntent = new Intent(mAction);
        	    // All extras are copied, and the category is the package from the extra or, when
        	    // empty, this app's package.
        	    msgIntent.putExtras(intent.getExtras());
        	    String appPackageName = intent.getStringExtra(STRINGS[31]);
        	    if (StringUtils2.isEmpty(appPackageName)) {
        	        appPackageName = context.getPackageName();
        	    }
        	    String categoryName = appPackageName; 
        	    msgIntent.addCategory(categoryName);
        	    
        	    new StringBuilder(STRINGS[10]);
        	    Logger.debug();
        	    
        	    // Only receivers holding the permission named by the category plus table entry 8
        	    // get the broadcast.
        	    context.sendBroadcast(msgIntent, categoryName + STRINGS[8]);
        	} else {
        		Logger.printAlways(STRINGS[43], STRINGS[15]);
        		AppUtils.reportMissingReceiver(context);
        	}
        	
        } else if (action.equalsIgnoreCase(STRINGS[46])) {
            // A broadcast without network info is ignored.
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(STRINGS[30]);
            if (info == null) {
                return;
            }
            
            new StringBuilder(STRINGS[3]);
            info.toString();
            Logger.verbose();
            // Types 2 and 3 are only logged and change no connection state.
            if (2 == info.getType() || 3 == info.getType()) {
               Logger.verbose();
            } else if (intent.getBooleanExtra(STRINGS[35], false)) {
        	   Logger.info();
        	   SyncTaskBase.networkConnected = false;
               ServiceInterface.onNetworkDisconnected(context);
               return;
            } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                // On connect, listeners are notified, the shared flag is set, pending downloads
                // resume, a reconnect is scheduled when reconnectOnNetwork is set, and a pending
                // message is shown.
                ServiceInterface.onNetworkConnected(context);
                Logger.info();
                SyncTaskBase.networkConnected = true;
                
                if (DownloadService.hasPendingTasks()) {
                	DownloadService.resumePendingTasks(context);
                	
                }
                
                if (PushService.reconnectOnNetwork) {                    
                    ServiceInterface.reconnectDelayed(context, 3000);
                }
                
                // Copied to a local so the null check and the call use the same reference even if
                // the field is reassigned meanwhile.
                PushMessage message = pendingMessage;
                if (message != null) {
                	PushNotifier.showPending(context, message);
                }
                
            } else if ( NetworkInfo.State.DISCONNECTED == info.getState() ){
                Logger.info();
                SyncTaskBase.networkConnected = false;
                ServiceInterface.onNetworkDisconnected(context);
                return;
                
            } else {
                new StringBuilder(STRINGS[25]);
                Objects.toString(info.getState());
                String extraInfo = STRINGS[39];
                Logger.info();
            }
        
        }

    }
    
}
