/*
 * Sends message as an SMS to targetNumber through the Wireless Messaging API, returning true and
 * setting GameScreen.sendOk once the send completes. Any exception along the way yields false, and
 * the connection is closed in finally either way.
 */
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender {
    private static MessageConnection connection = null;

    public static boolean sendSms(String message, String targetNumber) {
        boolean success = true;
        try {
            String address = "sms://" + targetNumber;
            connection = (MessageConnection) Connector.open(address);
            TextMessage textMsg = (TextMessage) connection.newMessage("text");
            ((Message) textMsg).setAddress(address);
            textMsg.setPayloadText(message);
            connection.send(textMsg);
            GameScreen.sendOk = true;
        }
        catch (Exception ex) {
            success = false;
        }
        finally {
            try {
                if (connection != null) {
                    ((Connection)connection).close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}
