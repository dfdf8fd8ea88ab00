/*
 * Binds to a remote identifier service and reads identifiers from it through an IdentifierService
 * proxy. The constructor prepares a ServiceConnection whose callback stores the proxy in service
 * and notifies the listener. bind() starts the binding, the two fetch methods query the stored
 * proxy, and unbind() drops the binding and clears service. Both fetch methods return null until
 * the connection callback has run, so callers wait for onConnected before reading ids.
 */
package app.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import t4.Logger;
import decoder.StringDecoder;

public class IdentifierClient {
   /**
    * Static prefixes for log messages; idLogPrefix is used only by the success log in fetchId, and
    * logTag by every other log line.
    */
   public static String idLogPrefix;
   public static String logTag;
   public ConnectionListener listener = null;
   public ServiceConnection connection;
   public Context context = null;
   /**
    * Set by onServiceConnected and cleared by onServiceDisconnected or unbind; while it is null,
    * both fetch methods return null.
    */
   public IdentifierService service;

   /**
    * A null context is rejected at once because binding and the package lookup both need it. A
    * null listener is allowed, and onServiceConnected checks for it before calling.
    */
   public IdentifierClient(Context context, ConnectionListener listener) {
      if (context == null) {
         throw new NullPointerException(StringDecoder.decode(new byte[0], new byte[0]));
      } else {
         this.context = context;
         this.listener = listener;
         this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
               // Locks the anonymous connection object, not the client, so overlapping connect
               // callbacks on this connection run one at a time.
               synchronized (this) {
                  // asInterface gives null for a null binder, otherwise a same-process
                  // implementation or a Binder proxy.
                  IdentifierClient.this.service = IdentifierService.IdentifierServiceStub.asInterface(binder);
                  if (IdentifierClient.this.listener != null) {
                     // service is already assigned here, so the listener can read ids through the
                     // client inside this callback.
                     IdentifierClient.this.listener.onConnected(IdentifierClient.this);
                  }

                  StringBuilder builder = new StringBuilder().append(IdentifierClient.logTag);
                  String message;
                  try {
                     message = StringDecoder.decode(new byte[0], new byte[0]);
                  } catch (Throwable t) {
                     // A failure while building the log text surfaces as
                     // IllegalMonitorStateException, not as the original error.
                     throw new IllegalMonitorStateException();
                  }
                  Logger.debug(builder.append(message).toString());
               }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
               // Once this runs, isServiceConnected reports false and both fetches return null
               // until the system reconnects.
               IdentifierClient.this.service = null;
               Logger.debug(IdentifierClient.logTag + StringDecoder.decode(new byte[0], new byte[0]));
            }
         };
      }
   }

   /**
    * Asks the service for the id tied to this app's own package name. It returns null when the
    * name is null or equal to "", when no proxy is stored, or when the remote call throws.
    */
   public String fetchIdForPackage() {
      if (context == null) {
         Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
         throw new IllegalArgumentException(StringDecoder.decode(new byte[0], new byte[0]));
      } else {
         String packageName = this.context.getPackageName();
         Logger.info(logTag + StringDecoder.decode(new byte[0], new byte[0]) + packageName);
         if (packageName != null && !packageName.equals("")) {
            try {
               if (service == null) {
                  return null;
               } else {
                  String id = service.getIdForPackage(packageName);
                  Logger.info(logTag + StringDecoder.decode(new byte[0], new byte[0]) + packageName);
                  return id;
               }
            } catch (Exception e) {
               Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
               return null;
            }
         } else {
            Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
            return null;
         }
      }
   }

   /**
    * Reads the id that takes no package argument. It returns null when no proxy is stored, and
    * also when the call throws, after printing the stack trace.
    */
   public String fetchId() {
      if (context == null) {
         Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
         throw new IllegalArgumentException(StringDecoder.decode(new byte[0], new byte[0]));
      } else {
         try {
            if (service != null) {
               String id = service.getId();
               Logger.debug(idLogPrefix + StringDecoder.decode(new byte[0], new byte[0]));
               return id;
            } else {
               return null;
            }
         } catch (Exception e) {
            Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
            e.printStackTrace();
            return null;
         }
      }
   }

   /**
    * BIND_AUTO_CREATE lets the system start the target service if needed. A true result only means
    * the request was accepted; the proxy arrives later through onServiceConnected.
    */
   public void bind() {
      Intent intent = new Intent();
      intent.setClassName(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
      if (this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
         Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
      } else {
         // Binding failed: still report to the listener so it can deliver a result
         this.listener.onConnected(this);
         Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
      }
   }

   /**
    * Checks only whether a proxy is stored and does not probe the remote process, so a dead binder
    * still counts as connected until onServiceDisconnected clears it.
    */
   public boolean isServiceConnected() {
      try {
         if (this.service == null) {
            Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
            return false;
         }

         Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
      } catch (Exception e) {
         Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
         return false;
      }

      return true;
   }

   public void unbind() {
      try {
         // unbindService throws IllegalArgumentException when this connection is not registered,
         // for example after a failed bind or a second unbind; that case is logged and ignored.
         this.context.unbindService(this.connection);
         Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
      } catch (IllegalArgumentException e) {
         Logger.debug(logTag + StringDecoder.decode(new byte[0], new byte[0]));
      }

      // Cleared explicitly because onServiceDisconnected is not called for an unbind the client
      // starts itself.
      this.service = null;
   }

   /**
    * Fired after a proxy is stored and also when bind fails, so an implementation must handle a
    * client that has no service.
    */
   public interface ConnectionListener {
      void onConnected(IdentifierClient client);
   }
}
