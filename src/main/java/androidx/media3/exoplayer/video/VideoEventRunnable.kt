/*
 * Runs one of two deferred jobs: kind 0 passes the stored listener and time to the renderer event
 * dispatcher, and any other kind records an event in the session shared through SessionHolder. The
 * first event opens a session and logs its start. A gap beyond the configured timeout logs the old
 * session's end and opens a new one. Every session event then stores its time as lastEventTime and
 * persists the session.
 */
package androidx.media3.exoplayer.video

import android.content.Context
import e1.AppContextHolder
import q1.CacheSession
import q1.SessionFiles
import q1.SessionHolder
import v1.ConfigProvider

class VideoEventRunnable : Runnable {

    @JvmField
    val kind: Int

    @JvmField
    val time: Long

    @JvmField
    val target: Any?

    @JvmField
    val extra: Any?

    // Event loại 1: lưu log session
    constructor(mediaData: Context, videoFilePath: String, startTime: Long) {
        kind = 1
        time = startTime
        target = videoFilePath
        extra = mediaData
    }

    // Event loại 0: gọi callback listener
    constructor(dispatcher: VideoRendererEventListener.EventDispatcher, listener: Any?, time: Long) {
        kind = 0
        target = dispatcher
        extra = listener
        this.time = time
    }

    override fun run() {
        when (kind) {
            0 -> {
                val dispatcher = target as VideoRendererEventListener.EventDispatcher
                VideoRendererEventListener.EventDispatcher.j(dispatcher, extra, time)
            }
            else -> {
                val startTime = time
                val videoFilePath = target as String
                val mediaData = extra as Context

                // If a session exists but its lastEventTime is null, neither branch below runs and
                // only the timestamp update at the end applies.
                val lastTime = SessionHolder.currentSession?.lastEventTime

                if (SessionHolder.currentSession == null) {
                    // Bắt đầu session mới
                    SessionHolder.currentSession = CacheSession(startTime, null)
                    SessionFiles.logSessionStart(mediaData, videoFilePath, SessionHolder.sessionTag)
                } else if (lastTime != null) {
                    // Đã có session → check thời gian
                    val diff = startTime - lastTime
                    val configCache = ConfigProvider.getSettings(AppContextHolder.getApplicationId())
                    // The timeout is in seconds, hence the multiply by 1000: with 60, a gap of
                    // 61000 ms starts a new session, 30000 ms adds one event, and 800 ms changes
                    // only the timestamp.
                    val timeMin = configCache?.sessionTimeoutSeconds ?: 60

                    if (diff > timeMin * 1000) {
                        // Vượt quá giới hạn → ghi session cũ, mở session mới
                        SessionFiles.logSessionEnd(
                            videoFilePath,
                            SessionHolder.currentSession,
                            SessionHolder.sessionTag
                        )
                        // The old session's end is logged before currentSession is replaced, so
                        // logSessionEnd still receives the old session.
                        SessionFiles.logSessionStart(mediaData, videoFilePath, SessionHolder.sessionTag)
                        SessionHolder.currentSession = CacheSession(startTime, null)
                    } else if (diff > 1000) {
                        // Cùng session, tăng số event
                        SessionHolder.currentSession?.let { it.eventCount++ }
                    }
                }

                // Luôn update endTime
                SessionHolder.currentSession?.lastEventTime = startTime
                SessionHolder.currentSession?.persist()
            }
        }
    }

}
