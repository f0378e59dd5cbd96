package com.ixrozo.app.data

import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The platform's APK signature verifier hashes the archive through a memory map wrapped in
 * Android's own DirectByteBuffer constructor, which a JVM lacks: the same bytes are read from the
 * file instead, and the rest of the verification runs as on a device.
 */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
class ShadowMemoryMappedFileDataSource {
    @RealObject private lateinit var real: Any

    @Implementation
    fun feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") md: Any, offset: Long, size: Int) {
        val fd = ReflectionHelpers.getField<FileDescriptor>(real, "mFd")
        val start = ReflectionHelpers.getField<Long>(real, "mFilePosition") + offset
        val buf = ByteBuffer.allocate(size)
        val channel = FileInputStream(fd).channel
        while (buf.hasRemaining() && channel.read(buf, start + buf.position()) > 0) Unit
        check(!buf.hasRemaining()) { "archive ends early" }
        ReflectionHelpers.callInstanceMethod<Any>(md, "consume", ClassParameter.from(ByteBuffer::class.java, buf.flip()))
    }
}
