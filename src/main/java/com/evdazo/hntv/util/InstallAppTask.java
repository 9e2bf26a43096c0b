/*
 * Downloads an install package and hands it to the system installer. onPreExecute shows a modal
 * percentage dialog on the UI thread. doInBackground streams the URL into the TT_TEMP directory,
 * publishing progress, and returns the file, or null on any error. onPostExecute then closes the
 * dialog and either shows a failure toast or opens the installer with the file.
 */
package com.evdazo.hntv.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evdazo.hntv.Constants;
import com.evdazo.hntv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，显示进度，下载完成后打开系统安装界面。
 */
public class InstallAppTask extends AsyncTask<Void, Integer, File> {
	private Activity activity;
	private String title;
	private String url;
	private ProgressDialog dialog;

	public InstallAppTask(Activity activity, String title, String url) {
		this.activity = activity;
		this.title = title;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(activity);
		dialog.setTitle(title);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		// Not cancelable, so the dialog stays until onPostExecute dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected File doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// This is -1 when the server sends no length; progress then stays at 0 because of the
			// check below.
			int total = conn.getContentLength();
			File dir = new File(Constants.Directorys.TT_TEMP);
			dir.mkdirs();
			// The file is named after the last path segment of the URL, so a URL ending in
			// /app.apk saves app.apk and overwrites an earlier copy.
			File file = new File(dir, Uri.parse(url).getLastPathSegment());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len, done = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (total > 0)
						publishProgress(done * 100 / total);
				}
			} finally {
				in.close();
				out.close();
			}
			return file;
		} catch (Exception e) {
			LogUtil.w(e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		dialog.dismiss();
		if (file == null) {
			Toast.makeText(activity, R.string.loading_server_failure, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start as a separate task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
