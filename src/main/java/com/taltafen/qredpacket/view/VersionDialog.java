/*
 * Downloads a package to a fixed file on external storage while a non-cancelable dialog shows
 * progress, then hands the file to the installer. create must run first because it stores the
 * progress views in the builder, and startDownload then shows the dialog and runs doDownload on a
 * new thread. Each chunk updates the bar and also sends a Message with process and length to
 * progressHandler for the percent and size texts. Both outcomes end by posting to progressHandler:
 * a failure only dismisses, while success dismisses and calls install. install opens the installer
 * only when the file's package name and signatures match this app.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.util.Arith;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;


public class VersionDialog extends Dialog {

	public VersionDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class VersionDialogBuilder {
		private Context context;
		ProgressBar progressBar;
		TextView sizeText,progressText;
		/**
		 * Must be set through setUrl before startDownload. An invalid url raises
		 * MalformedURLException, which is an IOException, so the dialog is simply dismissed.
		 */
		String url;

		public VersionDialogBuilder(Context context) {
			this.context = context;
		}

		// 下载地址
		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		// 显示对话框并开始下载
		public void startDownload(final VersionDialog dialog) {
			// The dialog is shown on the calling thread before the worker starts, so call this
			// from the UI thread after create.
			dialog.show();
			// 下载放在子线程中执行
			Thread downLoadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					doDownload(dialog);
				}
			});
			downLoadThread.start();
		}

		public VersionDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final VersionDialog dialog = new VersionDialog(context,R.style.by_dialog);
			dialog.setCancelable(false);
			View layout = inflater.inflate(R.layout.by_version_dialog, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			progressBar = layout.findViewById(R.id.progressBar);
			progressText = layout.findViewById(R.id.tv1);
			sizeText = layout.findViewById(R.id.tv2);
			dialog.setContentView(layout);
			return dialog;
		}

		private void doDownload(VersionDialog dialog) {
			HttpURLConnection conn = null;
			InputStream input = null;
			FileOutputStream output = null;
			try {
				URL url = new URL(getUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Each timeout is 8000 ms, one for connecting and one per read wait. Either raises
				// an IOException that ends in a dismiss.
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(8000);
				input = conn.getInputStream();
				// HttpURLConnection returns -1 when the length is unknown, and that value is
				// passed unchanged to the bar and to the texts.
				int len = conn.getContentLength();
				progressBar.setMax(len);
				int process = 0;// 当前下载的大小，用于更新UI
				byte[] buffer = new byte[1024];
				int ch = -1;// Read up to len bytes of data from the
							// input stream into an array of bytes.

				if (input != null) {
					// externaldir目录
					File externalDirectory = new File(Environment.getExternalStorageDirectory()+"/haihai","haihai.apk");
					// 创建apk文件
					output = new FileOutputStream(externalDirectory);
					// Each pass reads up to 1024 bytes and writes exactly the count read. For
					// example, a 2048000-byte file gives at least 2000 progress messages.
					while ((ch = input.read(buffer)) != -1) {
						output.write(buffer, 0, ch);
						process += ch;
						progressBar.setProgress(process);

						// 下载的文件的进度
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("process", process);
						bundle.putInt("length", len);
						msg.setData(bundle);
						progressHandler.sendMessage(msg);
					}
				}
				output.flush();
				if (output != null) {
					output.close();
					conn.disconnect();
				}

				// Any IOException above skips this call, so install never runs; the catch below
				// dismisses the dialog instead.
				onDownloaded(dialog);
			} catch (IOException e) {
				e.printStackTrace();
				// Posted because the worker thread runs this catch, and the dialog has to be
				// dismissed from the handler's thread.
				progressHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
			}
		}

		public void onDownloaded(VersionDialog dialog) {
			progressHandler.post(new Runnable() {
				@Override
				public void run() {
					// The dialog is closed before the installer activity starts.
					dialog.dismiss();
					install();
				}
			});
		}

		// 安装软件
		public void install() {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri;
			File file = new File(Environment.getExternalStorageDirectory()+"/haihai","haihai.apk");
			// When the check fails, the method returns without starting anything or telling the
			// user.
			if (!isSignedLikeThisApp(file)) {
				return;
			}
			// From API 24, passing file: Uris to other apps throws FileUriExposedException. A
			// content Uri from the FileProvider with this authority is used instead, with
			// temporary read and write grants.
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(context, "com.taltafen.haihai.FileProvider", file);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 给目标应用一个临时授权
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				uri = Uri.fromFile(file);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		}

		private boolean isSignedLikeThisApp(File file) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
				// Rejects an archive the package manager cannot parse, one without signatures, or
				// one whose package name differs from this app's.
				if (archive == null || archive.signatures == null || archive.signatures.length == 0
						|| !context.getPackageName().equals(archive.packageName)) {
					return false;
				}
				PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				if (installed.signatures == null) {
					return false;
				}
				// Comparing sets ignores order and duplicates. For example, archive {A} against
				// installed {A} passes, but {A, B} against {A} fails.
				return new HashSet<Signature>(Arrays.asList(archive.signatures))
						.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}

		/**
		 * The no-argument Handler binds to the looper of the thread constructing the builder, so
		 * the builder must be created on a looper thread such as the UI thread.
		 */
		private Handler progressHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// 更新下载的进度
				Bundle b = msg.getData();
				int pro = b.getInt("process");
				int len = b.getInt("length");
				double dPro = pro * 1.0;
				double dLen = len * 1.0;
				// For example, pro 512000 and len 2048000 give rint(25.0), printed "25.0%". rint
				// rounds halves to even, so 12.5 becomes 12.0.
				progressText.setText(Math.rint(dPro/dLen * 100) + "%");
				DecimalFormat df = new DecimalFormat("0.00");
				// 1.048576E06 is 1024 × 1024 bytes per megabyte. For example, 2048000 bytes is
				// 1.953125 of these and prints as "1.95M".
				sizeText.setText(df.format(Arith.div(pro, 1.048576E06)) + "M" + "/" + df.format(Arith.div(len, 1.048576E06)) + "M");
			}
		};
	}

}
