package com.melmetix.engagementsdk

import android.widget.FrameLayout
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.services.messaging.proxies.WidgetInterceptor
import com.melmetix.engagementsdk.widget.WidgetViewThemeAttributes
import java.util.Calendar

/**
 * One content session, covering widgets, chat rooms and analytics. getMessageCount hands back its
 * count through a MelmeTixCallback rather than returning it.
 */
interface MelmeTixContentSession {

    fun contentSessionId(): String

    val analyticService: AnalyticsService

    fun pause()

    fun resume()

    fun close()

    fun setWidgetContainer(container: FrameLayout)

    fun setWidgetViewThemeAttribute(widgetViewThemeAttributes: WidgetViewThemeAttributes)

    /**
     * How long into the video / audio stream the player is.
     */
    val playheadTime: EpochTime

    /**
     * Enter a chat room
     */
    fun enterChatRoom(chatRoomId: String)

    /**
     * Leave a Chat room.
     */
    fun exitChatRoom(chatRoomId: String)

    /**
     * assumes EPOCH time (msec since epoch)
     *
     */
    fun joinChatRoom(chatRoomId: String, timestamp: Long = Calendar.getInstance().timeInMillis)

    /**
     * Takes a channel, while joinChatRoom and exitChatRoom take a chatRoomId.
     */
    fun leaveChatRoom(channel: String)

    /**
     * Callback when a new message is received.
     */
    fun setMessageListener(messageListener: MessageListener)

    /**
     * Profile pic url for chat messages.
     */
    fun setProfilePicUrl(profilePicUrl: String)

    /**
     * Interceptor for incoming widgets.
     */
    var widgetInterceptor: WidgetInterceptor

    /**
     * Callback to retrieve the id of the chat room that is currently being viewed by the user.
     */
    var getActiveChatRoom: () -> String

    /**
     * Disconnects from all active chat rooms.
     */
    fun exitAllConnectedChatRooms()


    /**
     * Retrieve the count of chat room messages since the given timestamp.
     */
    fun getMessageCount(channel: String, timestamp: Long, callback:MelmeTixCallback<Long>)
}
