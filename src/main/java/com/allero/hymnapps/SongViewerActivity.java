package com.allero.hymnapps;

import app.ads.AesCipher;
import app.books.StringIds;
import app.download.NetUtils;
import app.favorites.FavoriteManager;
import app.favorites.SongItem;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows the song passed as "SongBook": an html song in a WebView from assets (or the files
 * folder when its id is an absolute path), an xml or txt song as its text, and for a
 * music-score book ("isMusicScore") its page image, from the downloaded "sheetFld" folder or
 * the assets. Previous and next, shown only with a "SongList", move through it from "SongIndex".
 */
public class SongViewerActivity extends AppCompatActivity implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	SongItem song;
	ArrayList songList;
	int songIndex;
	MediaPlayer player;
	int playCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_viewer);
		songList = (ArrayList) getIntent().getSerializableExtra("SongList");
		songIndex = getIntent().getIntExtra("SongIndex", 0);
		findViewById(R.id.previousButton).setOnClickListener(this);
		findViewById(R.id.nextButton).setOnClickListener(this);
		// Without a list there is nothing to step through, so both buttons are hidden.
		int moves = songList != null ? View.VISIBLE : View.GONE;
		findViewById(R.id.previousButton).setVisibility(moves);
		findViewById(R.id.nextButton).setVisibility(moves);
		findViewById(R.id.favoriteButton).setOnClickListener(this);
		findViewById(R.id.playButton).setOnClickListener(this);
		// The "SongBook" extra must be present, because show() reads its title at once.
		show((SongItem) getIntent().getSerializableExtra("SongBook"));
	}

	void show(SongItem item) {
		song = item;
		setTitle(item.title);
		WebView web = (WebView) findViewById(R.id.songWeb);
		TextView text = (TextView) findViewById(R.id.songText);
		ImageView image = (ImageView) findViewById(R.id.songImage);
		// The page image is used only for a score book whose song has a page. Otherwise the song
		// shows as html or text.
		boolean score = getIntent().getBooleanExtra("isMusicScore", false) && item.page != null;
		// A score takes priority. Otherwise either the extra or a ".html" suffix makes it html.
		boolean html = !score && ("html".equalsIgnoreCase(item.extra) || item.id.endsWith(".html"));
		web.setVisibility(html ? View.VISIBLE : View.GONE);
		findViewById(R.id.songScroll).setVisibility(html ? View.GONE : View.VISIBLE);
		// show() runs again on every move, so the previous song's text and image are cleared
		// first.
		text.setText("");
		image.setImageDrawable(null);
		try {
			if (html) {
				web.loadUrl(item.id.startsWith("/") ? "file://" + item.id : "file:///android_asset/" + item.id);
			} else if (score) {
				// The downloaded copy is looked up by the last segment of the page path, and it
				// wins over the asset.
				File page = new File(NetUtils.getExternalFile(this, "sheetFld"), NetUtils.substringAfterLast(item.page, "/"));
				InputStream in = page.exists() ? new FileInputStream(page) : getAssets().open(item.page);
				// An image that cannot be decoded gives null, which leaves the view empty.
				image.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} else {
				InputStream in = item.id.startsWith("/") ? new FileInputStream(item.id) : getAssets().open(item.id);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				NetUtils.copyStream(in, out);
				in.close();
				// Bytes are read as UTF-8 whatever their source.
				String body = out.toString("UTF-8");
				// An xml song loses every tag, so "<p>Amen</p>" shows as "Amen".
				text.setText("xml".equalsIgnoreCase(item.extra) || item.id.endsWith(".xml") ? body.replaceAll("<[^>]*>", "").trim() : body);
			}
		} catch (IOException e) {
			// The failure is only logged, and the views stay cleared.
			Log.d("SongViewerActivity", "show() failed " + e.toString());
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.previousButton || id == R.id.nextButton) {
			int i = songIndex + (id == R.id.nextButton ? 1 : -1);
			// A move past either end is ignored, and the index stays as it was.
			if (songList != null && i >= 0 && i < songList.size()) {
				songIndex = i;
				// Stops the song being left before the next one is shown.
				if (player != null) player.reset();
				show((SongItem) songList.get(i));
			}
		} else if (id == R.id.favoriteButton) {
			toggleFavorite();
		} else if (id == R.id.playButton && song.audioPath != null) {
			// Plays only what Download music saved in "music"; before that nothing is found.
			if (player == null) {
				player = new MediaPlayer();
				player.setOnPreparedListener(this);
				player.setOnCompletionListener(this);
			}
			// Each press of Play restarts the repeat count.
			playCount = 0;
			try {
				// The file is named after the last segment of audioPath.
				NetUtils.playMediaFromExternalFile(this, song.audioPath, player, "music", NetUtils.substringAfterLast(song.audioPath, "/"));
			} catch (IOException e) {
				Log.d("SongViewerActivity", "play failed " + e.toString());
			}
		}
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	// The song plays as many times as its rating says.
	public void onCompletion(MediaPlayer mp) {
		// With rating 3 the song plays three times: the first play plus two restarts. A rating of
		// 1 or less plays it once.
		if (++playCount < song.rating) {
			mp.start();
		}
	}

	/**
	 * Adds the song to the favourites file, or removes it when there (same match as
	 * FavoriteManager.removeFavorite), with the cipher SongPickerActivity loads them with.
	 */
	void toggleFavorite() {
		final AesCipher cipher = new AesCipher("FAVORITES_CIPHER_KEY");
		FavoriteManager fm = new FavoriteManager(this, getString(StringIds.favorites), new FavoriteManager.Cipher() {
			public String encrypt(String value) {
				// Values are trimmed before encryption, and null stays null. getBytes() uses the
				// platform default charset.
				return value != null ? cipher.encrypt(value.trim().getBytes()) : null;
			}

			public String decrypt(String value) {
				return value != null ? cipher.decrypt(value) : null;
			}
		});
		fm.loadFavorites();
		String action = "add";
		for (Object o : fm.getFavorites()) {
			SongItem f = (SongItem) o;
			// A match needs the category, id and title all to be equal.
			if (f.category.equals(song.category) && f.id.equals(song.id) && f.title.equals(song.title))
				action = "remove";
		}
		if (action.equals("add"))
			fm.addFavorite(song);
		else
			fm.removeFavorite(song);
		// The intent's action tells the caller whether the song was added or removed.
		setResult(RESULT_OK, new Intent(action));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			// Set to null afterwards, so a later play would build a new player.
			player.release();
			player = null;
		}
	}
}
