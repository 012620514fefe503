/*
 * Appends timestamped lines to a per-user log file in the app's internal files directory. It also
 * finds, sizes and deletes files in that directory by name. writeCache always writes to the file
 * named from the user id, while the other methods accept any file name.
 */
package taldator.helper

import android.util.Log
import taldator.app.AppApplication
import taldator.user.UserSession
import taldator.utils.CacheUtils
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date

object LogCacheHelper {

    val logPath = AppApplication.getInstance().filesDir.absolutePath + "/"
    /**
     * This is set once, when the object is first accessed, so the user id at that moment fixes the
     * file name. For example, id 42 gives 42_log.
     */
    val cacheFileName = UserSession.getUserId() + "_log"

    fun writeCache(log: String) {

        val file = File(logPath + cacheFileName)

        if (!file.exists()) {
            // A missing file is created first, so RandomAccessFile opens an existing file.
            file.createNewFile()
        }

        val logPrintStr = getFormatLog(log)

        // The file is opened read-write and positioned at its current length, so each call appends
        // one line followed by a newline.
        val randomFile = RandomAccessFile(file, "rw")

        // 文件长度，字节数
        val fileLength = file.length()

        // 将写文件指针移到文件尾。
        randomFile.seek(fileLength)

        // write, as UTF-8 so Chinese text stays readable
        randomFile.write((logPrintStr + "\n").toByteArray())

        //close
        randomFile.close()
    }

    fun getLogCacheFile(logFileName: String): File {

        return File(logPath + logFileName)
    }

    fun deleteLogCache(logFileName: String) {

        CacheUtils.deleteFile(logPath + logFileName)
    }

    /**
     * 获取文件大小
     * @return 文件大小
     */
    fun getLogCacheSize(logFileName: String): Int {

        val file = File(logPath + logFileName)

        return if (file.exists()) {

            // The size is the stream's available() count, returned as an Int.
            FileInputStream(file).use { fis -> fis.available() }

        } else {

            // A missing file is created empty and reported as size 0.
            file.createNewFile()

            Log.e("获取文件大小", "文件不存在!")

            0
        }
    }


    fun getFormatLog(log: String): String {

        // Two spaces separate the date from the time, and three spaces separate the timestamp from
        // the message.
        val dateFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm:ss")

        val date = Date(System.currentTimeMillis())

        return "${dateFormat.format(date)}   $log"
    }
}
