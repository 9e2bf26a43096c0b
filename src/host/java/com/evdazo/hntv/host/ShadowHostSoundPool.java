/*
 * Shadow of SoundPool that turns a file-descriptor load into a path-based load with a synthetic
 * key. As a result, each distinct region of a file gets its own sound.
 */
package com.evdazo.hntv.host;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;

/**
 * Host part: a sound loaded from a file descriptor gets its own id, as on a device, keyed by the
 * part of the file it names.
 */
@Implements(SoundPool.class)
public class ShadowHostSoundPool extends ShadowSoundPool {

	@Implementation
	protected int load(FileDescriptor fd, long offset, long length, int priority) {
		// The key uses only offset and length, not the descriptor, so offset 100 and length 2000
		// give "fd:100+2000"; two files with the same offset and length share a key.
		return load("fd:" + offset + "+" + length, priority);
	}
}
