/*
 * A lazily created singleton that loads five short MP3 assets into one SoundPool and plays them on
 * demand. init must run before any play method, because sp stays null until then; later calls to
 * init return at once. Each sound ID comes from loadRes, which yields 0 when the asset cannot be
 * opened.
 */
package com.evdazo.hntv.util;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evdazo.hntv.App;

import java.io.IOException;

public class SoundManager {
	private int musicIdMenu;
	
	private int musicIdPraise;

	private int musicIdMessageOpen;
	
	private int musicIdMessageClose;
	
	private int musicIdItem;

	private SoundPool sp;

	private static SoundManager instance;

	public void init() {
		if (sp!=null) {
			return;
		}
		// Allows up to 10 sounds at once on the music stream.
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		musicIdPraise = loadRes("sound_praise.mp3");
		musicIdMenu = loadRes("sound_menu.mp3");
		musicIdMessageOpen = loadRes("sound_message_open.mp3");
		musicIdMessageClose = loadRes("sound_message_close.mp3");
		musicIdItem = loadRes("sound_item.mp3");
	}
	
	/**
	 * Loads the asset through the current App's asset manager and returns the pool's sound ID, or
	 * 0 on IOException.
	 */
	private int loadRes(String resname) {
		int resid=0;
		try {
			App app=App.getCurrentApp();
			AssetFileDescriptor afd = app.getAssets().openFd(resname);
			resid = sp.load(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength(), 1);
			// SoundPool keeps its own copy of the descriptor.
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resid;
	}

	/**
	 * Creates the instance on the first call; it still needs init before it can play.
	 */
	public static SoundManager getInstance() {
		if (null == instance) {
			instance = new SoundManager();
		}
		return instance;
	}
	

	public void playPraise() {
		// Plays at full volume on both channels, with priority 0, no looping and normal speed.
		sp.play(musicIdPraise, 1, 1, 0, 0, 1);
	}
	
	public void playMenu() {
		sp.play(musicIdMenu, 1, 1, 0, 0, 1);
	}
	
	public void playMessageOpen() {
		sp.play(musicIdMessageOpen, 1, 1, 0, 0, 1);
	}
	
	public void playMessageClose() {
		sp.play(musicIdMessageClose, 1, 1, 0, 0, 1);
	}
	
	public void playItem() {
		sp.play(musicIdItem, 1, 1, 0, 0, 1);
	}
}
