/*
 * Adapts IdentifierClient to the IdentifierSource contract. start() stores the callback and binds,
 * and onConnected then reports the connection state and both ids in one callback. Each id getter
 * returns "" instead of null when no proxy is stored or the fetch fails.
 */
package app.identifier;

import android.content.Context;

import t4.IdentifierCallback;
import t4.IdentifierSource;

public class IdentifierManager implements IdentifierSource, IdentifierClient.ConnectionListener {
   public IdentifierCallback callback;
   public IdentifierClient client;

   @Override
   public boolean isSupported() {
      return false;
   }

   @Override
   public void start(Context context, IdentifierCallback callback) {
      this.callback = callback;
      this.client = new IdentifierClient(context, this);
      this.client.bind();
   }

   @Override
   public void reset() {
   }

   @Override
   public void disconnect() {
      if (this.client != null) {
         this.client.unbind();
      }
   }

   @Override
   public boolean isConnected() {
      return this.client != null ? this.client.isServiceConnected() : false;
   }

   @Override
   public String getId() {
      if (!this.isConnected()) {
         return "";
      } else {
         String id = this.client.fetchId();
         return id != null ? id : "";
      }
   }

   @Override
   public String getIdForPackage() {
      if (!this.isConnected()) {
         return "";
      } else {
         String id = this.client.fetchIdForPackage();
         return id != null ? id : "";
      }
   }

   @Override
   public void onConnected(IdentifierClient connectedClient) {
      if (this.callback != null) {
         // When binding failed, isConnected is false and both ids come back as "", so the callback
         // still receives a result.
         this.callback.onResult(this.isConnected(), this.getIdForPackage(), this.getId());
      }
   }
}
