/*
 * Posts a URL-encoded form body over HTTP on its own thread and reports the result through
 * BaseScreen events of type 7: -100 carrying tag on success, -101 otherwise. The constructor
 * splits the URL into host and path, and the caller fills body and then calls start2. post
 * connects directly or, if the dance.proxy property is set, through that proxy. When the reply
 * text has no GPRS mention, the number in <state>...</state> decides which event is posted.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpPoster implements Runnable {
   /**
    * Read once at class load; openConnection reads the property again to get the proxy address.
    */
   public static boolean useProxy = System.getProperty("dance.proxy") != null;
   public String host = "";
   public String path = "";
   public String body = "";
   public int tag;

   private HttpPoster(String url) {
      int start;
      if((start = url.indexOf("http:")) != -1) {
         int slash;
         if((slash = url.indexOf("/", start + 7)) != -1) {
            this.host = url.substring(start + 7, slash);
            this.path = url.substring(slash);
         }
      } else if((start = url.indexOf("/", start + 7)) != -1) {
         this.host = url.substring(0, start);
         this.path = url.substring(start);
      }

   }

   public HttpPoster(String url, int tagId) {
      this(url);
      this.tag = tagId;
   }

   /**
    * Each call runs post on a new thread, which is how the GPRS case posts again.
    */
   public final void start2() {
      (new Thread(this)).start();
   }

   public final void run() {
      this.post();
   }

   private void post() {
      HttpConnection connection = null;
      DataInputStream dataIn = null;
      DataOutputStream out = null;
      byte[] bytes = null;
      boolean received = false;

      try {
         if(useProxy) {
            connection = openConnection(this.host, this.path);
         } else {
            connection = (HttpConnection)Connector.open("http://" + this.host + this.path);
         }

         String contentType = "application/x-www-form-urlencoded";
         byte[] payload = this.body.getBytes("UTF-8");
         connection.setRequestProperty("Content-Type", contentType);
         out = new DataOutputStream(connection.openOutputStream());
         out.write(payload);
         int responseCode;
         // Only status 200 is read; another code or any exception posts event 7/-101.
         if((responseCode = connection.getResponseCode()) == 200) {
            dataIn = new DataInputStream(connection.openInputStream());
            StringBuffer buffer = new StringBuffer();

            int ch;
            // read returns 0 to 255, so each byte survives the round trip through char and back
            // before UTF-8 decoding.
            while((ch = dataIn.read()) != -1) {
               buffer.append((char)ch);
            }

            bytes = new byte[buffer.length()];

            for(int i = 0; i < buffer.length(); ++i) {
               bytes[i] = (byte)buffer.charAt(i);
            }

            received = true;
         } else {
            BaseScreen.postEvent(7, -101);
         }
      } catch (Exception e) {
         BaseScreen.postEvent(7, -101);
      } finally {
         if(dataIn != null) {
            try {
               dataIn.close();
            } catch (IOException e) {
               ;
            }
         }

         if(connection != null) {
            try {
               connection.close();
            } catch (IOException e) {
               ;
            }
         }

      }

      if(received) {
         try {
            String response;
            // A reply mentioning GPRS is not the server's answer, so the request is sent again
            if((response = new String(bytes, "UTF-8")).indexOf("GPRS") == -1 && response.indexOf("gprs") == -1) {
               int state;
               // State 0 posts -100 with the tag; any other number posts -101 with that state, and
               // text that does not parse lands in the catch as plain -101.
               if((state = Integer.parseInt(response.substring(response.indexOf("<state>") + 7, response.indexOf("</state>")))) == 0) {
                  BaseScreen.postEventWithData(7, -100, new Integer(this.tag));
               } else {
                  BaseScreen.postEventWithData(7, -101, new Integer(state));
               }
            } else {
               this.start2();
            }
         } catch (Exception e) {
            BaseScreen.postEvent(7, -101);
         }
      }

   }

   // Sends the request through the WAP gateway, passing the real host in X-Online-Host
   private static HttpConnection openConnection(String host, String path) throws IOException, SecurityException, Exception {
      HttpConnection connection = null;

      try {
         // Mode 3 is Connector.READ_WRITE, and true asks for timeout exceptions.
         connection = (HttpConnection)Connector.open("http://" + System.getProperty("dance.proxy") + path, 3, true);
         connection.setRequestProperty("X-Online-Host", host);
         connection.setRequestProperty("Accept", "*/*");
         return connection;
      } catch (IOException e) {
         throw e;
      } catch (SecurityException e) {
         throw e;
      } catch (Exception e) {
         throw e;
      }
   }
}
