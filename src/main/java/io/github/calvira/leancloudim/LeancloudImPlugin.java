/*
 * Bridges a Flutter method channel named "leancloud_im" to the LeanCloud instant messaging SDK on
 * Android. Dart calls arrive in onMethodCall, which dispatches on the method name, runs the SDK
 * operation and answers through the Result, often from an SDK callback. Conversations and messages
 * travel as JSON strings built from ConversationModel and MessageModel. Calls must come in order:
 * setApplicationId initializes the SDK and installs the listeners, setClient picks the client, and
 * open connects it. Id-based conversation calls need the conversation to be in
 * cachedConversations, which is filled by creation, list queries and incoming messages. Incoming
 * messages, unread-count changes and connection status are pushed back to Dart through the same
 * static channel.
 */
package io.github.calvira.leancloudim;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversationsQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeancloudImPlugin implements MethodChannel.MethodCallHandler {
  /**
   * Static so that the SDK handlers and the client event manager can push to Dart through the one
   * channel; it is set by registerWith.
   */
  private static MethodChannel channel;
  private static Context _applicationContext;
  /**
   * Set by setClient and read by open, close, createConversation, queryConversationList and
   * convertMessageToModel, so setClient must run before any of them.
   */
  private static AVIMClient client;
  /**
   * Maps a conversation id to the SDK object; every call that takes a conversationId looks it up
   * here instead of fetching it, so that id must first have been seen by createConversation,
   * queryConversationList or an incoming message. Entries are only added or replaced.
   */
  private HashMap<String, AVIMConversation> cachedConversations =
      new HashMap<String, AVIMConversation>();

  /** Plugin registration. */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    channel = new MethodChannel(registrar.messenger(), "leancloud_im");
    channel.setMethodCallHandler(new LeancloudImPlugin());
    // The application context is stored for setApplicationId, which passes it to
    // AVOSCloud.initialize.
    _applicationContext = registrar.context().getApplicationContext();
  }

  @Override
  public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
    // Each branch answers result once, either directly or from an SDK callback; the asynchronous
    // branches return before their callback fires.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("setApplicationId")) {
      // Initializes the SDK and installs the message and event handlers; this must precede
      // setClient and open.
      this.setApplicationId(call.argument("appId"), call.argument("appKey"));
      result.success(true);
    } else if (call.method.equals("setClient")) {
      // Only obtains the client instance for this id; no connection is made until open.
      initClient(call.argument("clientId"));
      result.success(true);
    } else if (call.method.equals("open")) {
      client.open(
          new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
              if (e == null) {
                result.success(true);
              } else {
                // SDK errors are reported with code "leancloud_im", the localized message and a
                // single space as details; every branch uses this same shape.
                result.error("leancloud_im", e.getLocalizedMessage(), " ");
              }
            }
          });
    } else if (call.method.equals("close")) {
      client.close(
          new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
              if (e == null) {
                result.success(true);
              } else {
                result.error("leancloud_im", e.getLocalizedMessage(), " ");
              }
            }
          });
    } else if (call.method.equals("createConversation")) {
      String name = call.argument("name");
      ArrayList<String> ids = call.argument("clientIds");

      // The arguments are members, name, no custom attributes, not transient and unique, so the
      // server may return an existing conversation with the same members instead of creating
      // another.
      client.createConversation(
          ids,
          name,
          null,
          false,
          true,
          new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation avimConversation, AVIMException e) {
              if (e == null) {
                // Caching here lets sendMessage, conversationRead and the other id-based calls
                // find the new conversation without a list query.
                cachedConversations.put(avimConversation.getConversationId(), avimConversation);
                ConversationModel conversationModel = convertConversationToModel(avimConversation);
                // The reply is one JSON string of ConversationModel, not a map, so Dart has to
                // decode it.
                result.success(JSON.toJSONString(conversationModel));
              } else {
                result.error("leancloud_im", e.getLocalizedMessage(), " ");
              }
            }
          });
    } else if (call.method.equals("sendMessage")) {
      String conversationId = call.argument("conversationId");
      String message_str = call.argument("message");
      try {
        // sendMessage reports every outcome, including unsupported types and upload failures,
        // through this callback; the catch covers exceptions thrown synchronously, such as message
        // JSON that fastjson cannot parse.
        this.sendMessage(
            conversationId,
            message_str,
            new AVIMConversationCallback() {
              @Override
              public void done(AVIMException e) {
                if (e == null) {
                  result.success(true);
                } else {
                  result.error("leancloud_im", e.getLocalizedMessage(), " ");
                }
              }
            });
      } catch (Exception e) {
        // Exceptions thrown before the send starts are logged and answered as an error.
        Log.e("leancloud_im", e.getLocalizedMessage());
        result.error("leancloud_im", e.getLocalizedMessage(), " ");
      }
    } else if (call.method.equals("queryConversationList")) {
      Integer limit = call.argument("limit");
      AVIMConversationsQuery conversationsQuery = client.getConversationsQuery();
      // The limit argument is required here, because it is unboxed to an int.
      conversationsQuery.limit(limit);
      // Refreshing the last messages gives convertConversationToModel a lastMessage to serialize.
      conversationsQuery.setWithLastMessagesRefreshed(true);
      // Tries the server first and falls back to the local cache if the network request fails.
      conversationsQuery.setQueryPolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
      conversationsQuery.findInBackground(
          new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> list, AVIMException e) {
              if (e == null) {
                ArrayList<String> data = new ArrayList<String>();
                for (AVIMConversation conversation : list) {
                  cachedConversations.put(conversation.getConversationId(), conversation);
                  ConversationModel conversationModel = convertConversationToModel(conversation);
                  // Inserting at index 0 reverses the SDK's order: results A, B, C become the list
                  // C, B, A that is sent to Dart.
                  data.add(0, JSON.toJSONString(conversationModel));
                }
                result.success(data);
              } else {
                result.error("leancloud_im", e.getLocalizedMessage(), " ");
              }
            }
          });
    } else if (call.method.equals("conversationRead")) {
      String conversationId = call.argument("conversationId");
      // Asks the SDK to clear the unread state of the cached conversation; the reply does not wait
      // for that to finish.
      AVIMConversation conversation = cachedConversations.get(conversationId);
      conversation.read();
      result.success(true);
    } else if (call.method.equals("queryMessages")) {
      Integer limit = call.argument("limit");
      String conversationId = call.argument("conversationId");
      AVIMConversation conversation = cachedConversations.get(conversationId);
      // Fetches the latest limit messages and keeps the SDK's order, unlike the conversation list.
      conversation.queryMessages(
          limit,
          new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> list, AVIMException e) {
              if (e == null) {
                ArrayList<String> data = new ArrayList<String>();
                for (AVIMMessage avimMessage : list) {
                  data.add(JSON.toJSONString(convertMessageToModel(avimMessage)));
                }
                result.success(data);
              } else {
                result.error("leancloud_im", e.getLocalizedMessage(), " ");
              }
            }
          });
    } else if (call.method.equals("updateConversationName")) {
      String conversationId = call.argument("conversationId");
      String name = call.argument("name");
      AVIMConversation conversation = cachedConversations.get(conversationId);
      // The name is set on the local object first, then updateInfoInBackground saves it, and
      // result reports whether the save worked.
      conversation.setName(name);
      conversation.updateInfoInBackground(
          new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
              if (e == null) {
                result.success(true);
              } else {
                result.error("leancloud_im", e.getLocalizedMessage(), " ");
              }
            }
          });
    } else {
      result.notImplemented();
    }
  }

  private void setApplicationId(String appId, String appKey) {
    // The region is chosen before initialize, and the handlers are installed after it so they are
    // in place before any client opens.
    AVOSCloud.useAVCloudUS();
    AVOSCloud.initialize(_applicationContext, appId, appKey);
    AVOSCloud.setDebugLogEnabled(true);
    // Unread notifications let unread counts reach Dart through onUnreadMessagesCountUpdated
    // below.
    AVIMClient.setUnreadNotificationEnabled(true);
    // Connection state changes are forwarded to Dart as onClientStatusChanged by the inner
    // AVImClientManager.
    AVIMClient.setClientEventHandler(new AVImClientManager());
    this.registerMessageHandler();
  }

  private void initClient(String clientId) {
    // 获取 clientId 对应的 AVIMClient 对象实例
    client = AVIMClient.getInstance(clientId);
  }

  private void sendMessage(
      String conversationId, String message_str, AVIMConversationCallback callback) {
    AVIMConversation conversation = cachedConversations.get(conversationId);
    // The message JSON carries mediaType and payload. For text the payload is the text. For image
    // and audio it is a local file path. Any other mediaType is refused.
    MessageModel message = JSON.parseObject(message_str, MessageModel.class);
    // mediaType is compared with the SDK's reserved type codes, so Dart must send those same
    // numbers.
    if (message.getMediaType() == AVIMReservedMessageType.TextMessageType.getType()) {
      AVIMTextMessage msg = new AVIMTextMessage();
      msg.setText(message.getPayload());
      conversation.sendMessage(msg, callback);
    } else if (message.getMediaType() == AVIMReservedMessageType.ImageMessageType.getType()) {
      try {
        // The image constructor reads the local path and may throw; the catch turns that into a
        // callback error so the Dart call still gets exactly one reply.
        AVIMImageMessage msg = new AVIMImageMessage(message.getPayload());
        conversation.sendMessage(msg, callback);
      } catch (Exception e) {
        Log.e("leancloud_im", e.getLocalizedMessage());
        callback.done(new AVIMException(e.getLocalizedMessage()));
      }
    } else if (message.getMediaType() == AVIMReservedMessageType.AudioMessageType.getType()) {
      try {
        // The uploaded file is named audio.m4a whatever the local file is called, and the message
        // is built only after the upload succeeds.
        final AVFile file = AVFile.withAbsoluteLocalPath("audio.m4a", message.getPayload());
        file.saveInBackground(
            new SaveCallback() {
              @Override
              public void done(AVException e) {
                if (e == null) {
                  // A new AVFile is built from the uploaded file's name, URL and metadata, so the
                  // message refers to the remote copy.
                  AVFile avFile = new AVFile(file.getName(), file.getUrl(), file.getMetaData());
                  AVIMAudioMessage msg = new AVIMAudioMessage(avFile);
                  conversation.sendMessage(msg, callback);
                } else {
                  callback.done(new AVIMException(e.getLocalizedMessage()));
                }
              }
            });
      } catch (Exception e) {
        Log.e("leancloud_im", e.getLocalizedMessage());
        callback.done(new AVIMException(e.getLocalizedMessage()));
      }
    } else {
      // Unsupported types still end in the callback, so the Dart call gets an error instead of no
      // reply; for example, mediaType 99 gives "unsupported mediaType 99".
      callback.done(new AVIMException("unsupported mediaType " + message.getMediaType()));
    }
  }

  private void registerMessageHandler() {
    // Registering for the base AVIMMessage class makes this handler receive messages of every
    // type.
    AVIMMessageManager.registerMessageHandler(
        AVIMMessage.class,
        new AVIMMessageHandler() {
          @Override
          public void onMessage(
              AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            // Caching the conversation of each incoming message lets later id-based calls work on
            // conversations the app never listed.
            cachedConversations.put(conversation.getConversationId(), conversation);
            ConversationModel conversationModel = convertConversationToModel(conversation);

            MessageModel messageModel = convertMessageToModel(message);
            final HashMap<String, String> json = new HashMap<String, String>();
            json.put("conversation", JSON.toJSONString(conversationModel));
            json.put("message", JSON.toJSONString(messageModel));
            // Dart receives a map holding two JSON strings, under the keys conversation and
            // message.
            channel.invokeMethod("receiveMessage", json);
          }

          @Override
          public void onMessageReceipt(
              AVIMMessage message, AVIMConversation conversation, AVIMClient client) {}
        });
    // Only unread-count changes are forwarded; the membership events below are accepted and
    // ignored.
    AVIMMessageManager.setConversationEventHandler(
        new AVIMConversationEventHandler() {

          @Override
          public void onUnreadMessagesCountUpdated(
              AVIMClient client, AVIMConversation conversation) {
            ConversationModel conversationModel = convertConversationToModel(conversation);

            final HashMap<String, String> json = new HashMap<String, String>();

            json.put("conversation", JSON.toJSONString(conversationModel));
            channel.invokeMethod("unreadMessagesCountUpdated", json);
          }

          @Override
          public void onMemberLeft(
              AVIMClient avimClient,
              AVIMConversation avimConversation,
              List<String> list,
              String s) {}

          @Override
          public void onInvited(AVIMClient avimClient, AVIMConversation avimConversation, String s) {}

          @Override
          public void onMemberJoined(
              AVIMClient avimClient,
              AVIMConversation avimConversation,
              List<String> list,
              String s) {}

          @Override
          public void onKicked(AVIMClient avimClient, AVIMConversation avimConversation, String s) {}
        });
  }

  /**
   * lastMessage stays null when the conversation has none, and lastMessageAt is left unset when
   * absent; updatedAt is sent as epoch milliseconds.
   */
  private ConversationModel convertConversationToModel(AVIMConversation conversation) {
    ConversationModel model = new ConversationModel();
    model.setUnreadMessagesCount(conversation.getUnreadMessagesCount());
    model.setName(conversation.getName());
    model.setCreator(conversation.getCreator());
    model.setLastMessage(convertMessageToModel(conversation.getLastMessage()));
    model.setConversationId(conversation.getConversationId());
    model.setMembers(conversation.getMembers());
    model.setUpdatedAt(conversation.getUpdatedAt().getTime());
    if (conversation.getLastMessageAt() != null) {
      model.setLastMessageAt(conversation.getLastMessageAt().getTime());
    }
    return model;
  }

  private MessageModel convertMessageToModel(AVIMMessage message) {
    // Null in gives null out, so conversations without a last message serialize with no
    // lastMessage.
    if (message == null) {
      return null;
    }
    MessageModel msg = new MessageModel();
    msg.setStatus(message.getMessageStatus().getStatusCode());
    msg.setConversationId(message.getConversationId());
    msg.setTimestamp(message.getTimestamp());
    msg.setReceiptTimestamp(message.getReceiptTimestamp());
    msg.setMessageId(message.getMessageId());
    msg.setClientId(message.getFrom());
    // ioType 2 marks messages sent by the current client and 1 those from others; this needs
    // setClient to have run.
    if (message.getFrom().equals(client.getClientId())) {
      msg.setIoType(2);
    } else {
      msg.setIoType(1);
    }
    // Plain AVIMMessage instances get mediaType 0 and no payload; typed messages other than text,
    // image and audio keep their type code but get no payload.
    if (message instanceof AVIMTypedMessage) {
      AVIMTypedMessage typedMessage = (AVIMTypedMessage) message;
      msg.setMediaType(typedMessage.getMessageType());

      int code = typedMessage.getMessageType();

      if (code == AVIMReservedMessageType.TextMessageType.getType()) {
        AVIMTextMessage textMessage = (AVIMTextMessage) typedMessage;
        // For text the payload is the text itself; for image and audio it is the remote file URL,
        // not the local path used when sending.
        msg.setPayload(textMessage.getText());
      } else if (code == AVIMReservedMessageType.ImageMessageType.getType()) {
        AVIMImageMessage imgMsg = (AVIMImageMessage) message;
        msg.setPayload(imgMsg.getFileUrl());
      } else if (code == AVIMReservedMessageType.AudioMessageType.getType()) {
        AVIMAudioMessage audioMessage = (AVIMAudioMessage) message;
        msg.setPayload(audioMessage.getFileUrl());
      }
    } else {
      msg.setMediaType(0);
    }
    return msg;
  }

  /**
   * Each of the three connection events sends Dart a one-entry map under the key status;
   * onClientOffline ignores its int argument.
   */
  class AVImClientManager extends AVIMClientEventHandler {
    @Override
    public void onConnectionPaused(AVIMClient avimClient) {
      HashMap<String, String> status = new HashMap<String, String>();
      status.put("status", "paused");
      channel.invokeMethod("onClientStatusChanged", status);
    }

    @Override
    public void onClientOffline(AVIMClient avimClient, int i) {
      HashMap<String, String> status = new HashMap<String, String>();
      status.put("status", "offline");
      channel.invokeMethod("onClientStatusChanged", status);
    }

    @Override
    public void onConnectionResume(AVIMClient avimClient) {
      HashMap<String, String> status = new HashMap<String, String>();
      status.put("status", "resume");
      channel.invokeMethod("onClientStatusChanged", status);
    }
  }
}
