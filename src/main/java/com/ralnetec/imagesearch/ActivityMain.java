/*
 * Main screen of an image search app: the user types or speaks a keyword, narrows it with color,
 * size, type and format filters, and pages of results load from a background search call into a
 * pull-to-refresh list. Tapping a result opens a full-screen overlay with a zoomable photo, its
 * details, save and share buttons, and an in-app browser for the source page. Shared fields tie
 * the five search entry points to vSearch: the search button, filter list, voice list,
 * pull-to-refresh and scroll-to-end all go through it, and it runs only while isCanSearch is true.
 * Those fields are isCanSearch, the current page and keyword, and the four filter strings.
 * Overlays stacked over the list are closed in a fixed order by the back key and the header's left
 * button. A side drawer holds settings toggles and app links, and banner and interstitial ads are
 * requested on each resume.
 */
package com.ralnetec.imagesearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnetec.imagesearch.adapters.SearchAdapter;
import com.ralnetec.imagesearch.adapters.items.SearchItem;
import com.ralnetec.imagesearch.connects.Search;
import com.ralnetec.imagesearch.connects.Variables;
import com.hoangcaodevsdk.RalneTecSDK;
import com.hoangcaodevsdk.adapters.OptionAdapter;
import com.hoangcaodevsdk.adapters.OptionItem;
import com.hoangcaodevsdk.ads.RalneTecAds;
import com.hoangcaodevsdk.controllers.AnimationController;
import com.hoangcaodevsdk.controllers.DialogController;
import com.hoangcaodevsdk.controllers.IntentController;
import com.hoangcaodevsdk.controllers.KeyboardController;
import com.hoangcaodevsdk.controllers.ToastController;
import com.hoangcaodevsdk.settings.AppSettings;
import com.hoangcaodevsdk.utils.FileUtils;
import com.hoangcaodevsdk.utils.NetworkUtils;
import com.hoangcaodevsdk.utils.PhotoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityMain extends FragmentActivity implements View.OnClickListener {

	private Activity mActivity = this;
	private SearchAdapter mSearchAdapter;
	private AdView adView;
	private RalneTecSDK mRalneTecSDK;

	/**
	 * Guard shared by every search entry point: vSearch clears it before starting its thread and
	 * sets it again on the UI thread when results are handled, so at most one search request is in
	 * flight.
	 */
	private boolean isCanSearch = true;
	private String currentSearchKeyword;
	/**
	 * One-based result page; reset to 1 for a new or refreshed search and incremented only when
	 * the list is scrolled to its end.
	 */
	private int currentSearchPage = 1;
	/**
	 * Request code for the speech recognizer intent; onActivityResult only reacts to results
	 * carrying this code.
	 */
	private int REQUEST_CODE = 1234;
	/**
	 * Which filter the options list is editing: 1 color, 2 size, 3 type, 4 format. It is set by
	 * the filter button handlers and read when an option is picked.
	 */
	private int currentFilter = 1;
	/**
	 * Source page of the photo currently shown in details, opened by the website button.
	 */
	private String currentWebURL;
	/**
	 * Extra list footer added once results exist and removed when a search returns nothing.
	 */
	private View footerView;

	private InterstitialAd inAds;
	private EditText etSearch;
	private ImageButton ibVoice;
	private ImageButton ibSearch;
	private ImageButton ibHeaderLeft;
	private ImageButton ibHeaderRight;
	private TextView tvHeaderTitle;
	private Button btFilterColor;
	private Button btFilterSize;
	private Button btFilterType;
	private Button btFilterFormat;
	private PullToRefreshListView lvResult;
	private ListView lvResultNormal;
	private ListView lvOptions;
	private ImageView ivFull;
	private RelativeLayout layoutOptions;
	private RelativeLayout layoutPhotoFull;
	private RelativeLayout layoutWebview;
	private RelativeLayout layoutFooter;

	/**
	 * Filter values passed to every search; an empty string means no filter, which is what
	 * choosing "all" stores.
	 */
	private String filterColor = "";
	private String filterSize = "";
	private String filterType = "";
	private String filterFormat = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Initialize and Config */
		vInitView();
		// Listeners are attached after vInitView because they use the list and text views it looks
		// up.
		vInitListener();
		vInitLeft();
		/* Initialize and Config */

		/* Disable Voice Button if not exists voice recognizer */
		final PackageManager pm = getPackageManager();
		// Asks the package manager whether any activity handles speech recognition; with none, the
		// voice button is disabled so its click can never start an intent nobody can handle.
		final List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) ibVoice.setEnabled(false);
		/* Disable Voice Button if not exists voice recognizer */

		mRalneTecSDK = new RalneTecSDK(mActivity, getSupportFragmentManager());
		// An interstitial object exists from the start so the back-key exit path has one to pass
		// before any ad has loaded; vInitAdmob replaces it once the banner loads.
		inAds = new InterstitialAd(mActivity);
	}

	private void vInitView() {
		setContentView(R.layout.activity_main);

		layoutFooter = (RelativeLayout) findViewById(R.id.layoutFooter);
		layoutOptions = (RelativeLayout) findViewById(R.id.layoutOptions);
		layoutPhotoFull = (RelativeLayout) findViewById(R.id.layoutPhotoFull);
		layoutWebview = (RelativeLayout) findViewById(R.id.layoutWebview);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ibVoice = (ImageButton) findViewById(R.id.ibVoice);
		ibSearch = (ImageButton) findViewById(R.id.ibSearch);
		ibHeaderLeft = (ImageButton) findViewById(R.id.ibHeaderLeft);
		ibHeaderRight = (ImageButton) findViewById(R.id.ibHeaderRight);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		ibHeaderLeft.setImageResource(R.drawable.ic_menu_white);
		ibHeaderRight.setImageResource(R.drawable.ic_photo_white);
		tvHeaderTitle.setText(getString(R.string.appName));
		btFilterColor = (Button) findViewById(R.id.btFilterColor);
		btFilterSize = (Button) findViewById(R.id.btFilterSize);
		btFilterType = (Button) findViewById(R.id.btFilterType);
		btFilterFormat = (Button) findViewById(R.id.btFilterFormat);
		lvResult = (PullToRefreshListView) findViewById(R.id.lvResult);
		// The pull-to-refresh widget wraps a plain ListView; footers, fast scroll and the scroll
		// listener are set on that inner list.
		lvResultNormal = lvResult.getRefreshableView();
		lvResultNormal.setFastScrollEnabled(true);
		lvOptions = (ListView) findViewById(R.id.lvOptions);
		ivFull = (ImageView) findViewById(R.id.ivFull);
		// Inflated once and reused, so vSearch can compare footer counts and add or remove this
		// same view.
		footerView = mActivity.getLayoutInflater().inflate(R.layout.ui_footer_view, null);

		ibHeaderLeft.setOnClickListener(this);
		ibHeaderRight.setOnClickListener(this);
		ibVoice.setOnClickListener(this);
		ibSearch.setOnClickListener(this);
		btFilterColor.setOnClickListener(this);
		btFilterSize.setOnClickListener(this);
		btFilterType.setOnClickListener(this);
		btFilterFormat.setOnClickListener(this);
		layoutOptions.setOnClickListener(this);
		findViewById(R.id.ibSave).setOnClickListener(this);
		findViewById(R.id.ibShare).setOnClickListener(this);
		findViewById(R.id.ibWebsite).setOnClickListener(this);
		findViewById(R.id.ibFilters).setOnClickListener(this);
	}

	/**
	 * Shows the overlay list in one of two modes. With isFilter true it lists a filter array and a
	 * pick updates the matching filter and re-runs the search; otherwise it lists speech
	 * recognizer matches and a pick becomes the search text. The unused argument is passed as null
	 * by callers.
	 */
	private void vOpenListOptions(String[] arraysFilter, final ArrayList<String> arrayListVoice, final boolean isFilter) {
		layoutOptions.setVisibility(View.VISIBLE);
		layoutOptions.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));

		if (isFilter) {
			lvOptions.setAdapter(new ArrayAdapter<String>(this, R.layout.ui_list_item_1line, arraysFilter));
			lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The "all" entry is turned into an empty filter value and the button label
					// goes back to its default text; any other entry becomes both the filter value
					// and the label, e.g. picking "red" for color sets filterColor to "red" and
					// shows "red" on the color button.
					String item = ((TextView) view).getText().toString();
					if (item.equals("all")) item = "";
					String itemText = ((TextView) view).getText().toString();

					if (ActivityMain.this.currentFilter == 1) {
						filterColor = item;
						btFilterColor.setText(itemText.equals("all") ? getString(R.string.buttonImgColor) : itemText);
					}
					if (ActivityMain.this.currentFilter == 2) {
						filterSize = item;
						btFilterSize.setText(itemText.equals("all") ? getString(R.string.buttonImgSize) : itemText);
					}
					if (ActivityMain.this.currentFilter == 3) {
						filterType = item;
						btFilterType.setText(itemText.equals("all") ? getString(R.string.buttonImgType) : itemText);
					}
					if (ActivityMain.this.currentFilter == 4) {
						filterFormat = item;
						btFilterFormat.setText(itemText.equals("all") ? getString(R.string.buttonImgFormat) : itemText);
					}

					// A new first-page search starts only when online, the field has text and no
					// search is running; an empty field shakes instead. Either way the chosen
					// filter is already stored for the next search.
					if (NetworkUtils.isInternetConnected(mActivity)) {
						if (etSearch.getText().length() == 0) {
							etSearch.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
						} else {
							if (ActivityMain.this.isCanSearch) {
								ActivityMain.this.currentSearchPage = 1;
								vSearch(false, false);
							}
						}
					} else {
						ToastController.vToastNoInternet(mActivity);
					}

					vCloseListOptions();
				}
			});
		} else {
			lvOptions.setAdapter(new ArrayAdapter<String>(this, R.layout.ui_list_item_1line, arrayListVoice));
			lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					final String item = ((TextView) view).getText().toString();
					// A spoken match fills the search field and starts a fresh first-page search
					// with the current filters, unless a search is still running.
					vCloseListOptions();
					etSearch.setText(item);
					if (isCanSearch) vSearch(false, false);
				}
			});
		}
	}

	/**
	 * Only acts while the overlay is visible, so the many callers (scroll, item click, search,
	 * voice) can call it freely without replaying the fade.
	 */
	private void vCloseListOptions() {
		if (layoutOptions.getVisibility() == View.VISIBLE) {
			layoutOptions.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
			layoutOptions.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs one search page. isSearchMore appends the next page to the current adapter; otherwise
	 * page 1 replaces the adapter, and isSearchRefresh marks a pull-to-refresh, which skips the
	 * header spinner because the list shows its own indicator.
	 */
	private void vSearch(final boolean isSearchMore, final boolean isSearchRefresh) {
		// Cleared before any other step so scroll and click events arriving while the request runs
		// cannot start a second one.
		isCanSearch = false;

		if (isSearchMore) {
			currentSearchPage++;
			// The keyword is re-read from the field here on the UI thread; the worker thread then
			// uses this stored copy.
			currentSearchKeyword = etSearch.getText().toString();
		} else {
			currentSearchPage = 1;
			currentSearchKeyword = etSearch.getText().toString();
			if (!isSearchRefresh) {
				ibHeaderRight.setImageResource(R.drawable.ic_spinner_white);
				ibHeaderRight.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.rotate_spinner));
			}
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Network call made on the worker thread; its JSON result is handed to the UI
				// thread, where all view and adapter updates happen.
				final JSONObject jsonObject = Search.get(mActivity, currentSearchKeyword, filterColor, filterSize, filterType, filterFormat, currentSearchPage);

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						/* Initialize and Config SearchAdapter */
						if (!isSearchMore) {
							// A fresh adapter drops the previous results for a new or refreshed
							// search; load-more keeps the existing adapter and appends to it.
							mSearchAdapter = new SearchAdapter(mActivity);
							lvResult.setAdapter(mSearchAdapter);
						}
						/* Initialize and Config SearchAdapter */

						try {
							// Expects results under the data object's results array; a missing key
							// or field throws JSONException and ends the loop, leaving any items
							// already added in the list.
							final JSONArray jsonArray = jsonObject.getJSONObject(Variables.TAG_DATA).getJSONArray(Variables.TAG_RESULTS);

							/* Listview */
							for (int i = 0; i < jsonArray.length(); i++) {
								final JSONObject jo = jsonArray.getJSONObject(i);

								final String title = jo.getString(Variables.TAG_TITLE);
								final String url_img = jo.getString(Variables.TAG_URL_IMG);
								final String url_web = jo.getString(Variables.TAG_URL_WEB);
								final String info_content = jo.getString(Variables.TAG_INFO_CONTENT);
								final String info_website = jo.getString(Variables.TAG_INFO_WEBSITE);
								final String info_width = jo.getString(Variables.TAG_SIZE_WIDTH);
								final String info_height = jo.getString(Variables.TAG_SIZE_HEIGHT);

								String info_name = "";
								if (url_img.contains("/")) {
									info_name = url_img.substring(url_img.lastIndexOf('/') + 1);
								}

								// Dimensions are combined as width, "x", height, e.g. "800" and
								// "600" give "800x600".
								final String info_size = info_width + "x" + info_height;

								mSearchAdapter.add(new SearchItem(title, url_img, url_web, info_website, info_content, info_name, info_size));
								mSearchAdapter.notifyDataSetChanged();
							}
							/* Listview */

							if (jsonArray.length() == 0) {
								ToastController.vToastShort(mActivity, getString(R.string.toastNoResult));
								if (lvResultNormal.getFooterViewsCount() > 1) lvResultNormal.removeFooterView(footerView);
							} else if (lvResultNormal.getFooterViewsCount() < 2) {
								lvResultNormal.addFooterView(footerView, null, false);
							}
						} catch (JSONException e) {
							ToastController.vToastErrorGeneral(mActivity);
							e.printStackTrace();
						}

						// Puts the header icon back to the library icon and stops the spinner
						// animation.
						if (!isSearchMore || !isSearchRefresh) {
							ibHeaderRight.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.none));
							ibHeaderRight.setImageResource(R.drawable.ic_photo_white);
						}

						// Re-enabled after success or a JSON error, and the pull-to-refresh
						// indicator is closed in both cases so the list is never left stuck
						// refreshing.
						isCanSearch = true;
						lvResult.onRefreshComplete();
					}
				});
			}
		}).start();
	}

	/**
	 * Writes the bitmap currently shown in the full-size view to the app's "HDImageSearch" folder,
	 * then either reports and registers the saved file with the gallery (isSave true) or shares
	 * it. Nothing is done except a toast when storage is not usable.
	 */
	private void vSaveSharePhoto(final boolean isSave) {
		if (FileUtils.isSDCardOK("HDImageSearch")) {

			// The loading dialog covers the file write on the worker thread and is dismissed on
			// the UI thread before the toast or share intent.
			DialogController.vDialogLoadingShow(mActivity, getString(R.string.dialogMessageProcessing), true);

			new Thread(new Runnable() {
				@Override
				public void run() {
					final String photoPath = PhotoUtils.getPathBitmapProcessed(mActivity, "HDImageSearch", PhotoUtils.getOriginBitmapFromImageView(ivFull));
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DialogController.vDialogLoadingDismiss();

							if (isSave) {
								ToastController.vToastShort(mActivity, String.format(getString(R.string.toastImageSaved), photoPath));
								PhotoUtils.vUpdatePhotoToGallery(mActivity, photoPath);
							} else {
								IntentController.vSharePhoto(mActivity, photoPath);
							}
						}
					});
				}
			}).start();
		} else {
			ToastController.vToastSDCardNotOK(mActivity);
		}
	}

	/**
	 * Opens the given page in the in-layout WebView over the photo details and switches the header
	 * title to the browser text.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void onOpenWeb(String url) {
		layoutWebview.setVisibility(View.VISIBLE);
		layoutWebview.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
		tvHeaderTitle.setText(getString(R.string.textviewWebsiteBrowser));

		final WebView wv = (WebView) findViewById(R.id.webview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser.
		wv.setWebViewClient(new WebViewClient());

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
		final RelativeLayout layout_load_web = (RelativeLayout) findViewById(R.id.layout_load_web);

		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				layout_load_web.setVisibility(View.VISIBLE);
				// The bar is reset to zero and then raised by the reported percentage, so it shows
				// the current value, e.g. 42 for a report of 42.
				progressBar.setProgress(0);
				mActivity.setProgress(progress * 1000);
				progressBar.incrementProgressBy(progress);

				// At 100 percent the loading strip slides away and is hidden; the next progress
				// report makes it visible again.
				if (progress == 100) {
					layout_load_web.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_in));
					layout_load_web.setVisibility(View.GONE);
				}
			}
		});

		wv.loadUrl(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a successful result from the voice request is used; the list of spoken matches
		// opens in the non-filter mode of the options list.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			final ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			vOpenListOptions(null, matches, false);
		}
	}

	/**
	 * Closes the photo overlay and restores the menu icon and app title that opening a result
	 * replaced.
	 */
	private void onHideImgDetails() {
		layoutPhotoFull.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
		layoutPhotoFull.setVisibility(View.GONE);
		ibHeaderLeft.setImageResource(R.drawable.ic_menu_white);
		tvHeaderTitle.setText(getString(R.string.appName));
	}

	/**
	 * Closes the browser overlay; the title returns to the image details text because the details
	 * overlay stays open beneath it.
	 */
	private void onHideWebView() {
		layoutWebview.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out));
		layoutWebview.setVisibility(View.GONE);
		tvHeaderTitle.setText(getString(R.string.textviewImageDetails));
	}

	private void vInitListener() {
		lvResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// Pull-to-refresh stamps the current date and time on the indicator and reloads page 1
			// without the header spinner, skipping the reload when a search is running.
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (isCanSearch) vSearch(false, true);
			}
		});

		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ibHeaderLeft.setImageResource(R.drawable.ic_back_white);
				tvHeaderTitle.setText(getString(R.string.textviewImageDetails));

				layoutPhotoFull.setVisibility(View.VISIBLE);
				layoutPhotoFull.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));

				final RelativeLayout layoutPhotoFullInfos = (RelativeLayout) findViewById(R.id.layoutPhotoFullInfos);
				final RelativeLayout layoutPhotoOptions = (RelativeLayout) findViewById(R.id.layoutPhotoOptions);

				layoutPhotoFullInfos.setVisibility(View.VISIBLE);
				layoutPhotoOptions.setVisibility(View.VISIBLE);

				// Positions are shifted by one against the adapter, so list position 1 maps to
				// adapter item 0.
				final SearchItem item = mSearchAdapter.getItem(position - 1);

				final TextView full_info = (TextView) findViewById(R.id.tv_details_info);
				final TextView full_title = (TextView) findViewById(R.id.tv_details_title);
				final TextView web_info = (TextView) findViewById(R.id.tv_details_web);

				full_title.setText(item.photoInfoTitle);
				full_info.setText(item.photoInfoContent);
				web_info.setText(item.photoURLWebsite);

				// Remembered for the website button, which opens whatever result was opened last.
				ActivityMain.this.currentWebURL = item.photoURLWebsite;

				// The full image loads asynchronously: a loading placeholder first, then either
				// the bitmap or a broken-photo icon.
				ImageLoader.getInstance().loadImage(item.photoURLDownload, PhotoLoader.displayImageOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ivFull.setImageBitmap(loadedImage);
						// A new attacher is created for each loaded image and makes the view
						// zoomable; a single tap toggles both bars together.
						PhotoViewAttacher mAttacher = new PhotoViewAttacher(ivFull);
						mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
							@Override
							public void onPhotoTap(View view, float x, float y) {
								final Animation upOut = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_out);
								final Animation downOut = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_out);
								final Animation upIn = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_in);
								final Animation downIn = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_in);

								// The two bars are hidden or shown as a pair, each sliding toward
								// or from its own edge, so they stay in step with each other.
								if (layoutPhotoFullInfos.getVisibility() == View.VISIBLE) {
									layoutPhotoFullInfos.startAnimation(upOut);
									layoutPhotoFullInfos.setVisibility(View.GONE);

									layoutPhotoOptions.startAnimation(downOut);
									layoutPhotoOptions.setVisibility(View.GONE);
								} else {
									layoutPhotoFullInfos.startAnimation(downIn);
									layoutPhotoFullInfos.setVisibility(View.VISIBLE);

									layoutPhotoOptions.startAnimation(upIn);
									layoutPhotoOptions.setVisibility(View.VISIBLE);
								}
							}
						});
						super.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ivFull.setImageResource(R.drawable.ic_photo_corrupt);
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						ivFull.setImageResource(R.drawable.ic_photo_loading);
						super.onLoadingStarted(imageUri, view);
					}
				});

				vCloseListOptions();
			}
		});

		lvResultNormal.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				vCloseListOptions();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The filter bar hides once the list scrolls past its first rows; the filters
				// button brings it back.
				if (firstVisibleItem > 1) layoutFooter.setVisibility(View.GONE);
				else layoutFooter.setVisibility(View.VISIBLE);

				// Load-more fires when the last visible row reaches the total count, e.g. first
				// visible 15, 5 visible, 20 total; the total includes header and footer rows, and
				// isCanSearch stops repeat triggers while that page loads.
				if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount > 0) && ActivityMain.this.isCanSearch) {
					vSearch(true, false);
				}
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters inserted by this edit: typing shows the green
				// icon, while a deletion reports zero and shows the gray one.
				if (count > 0) ibSearch.setImageResource(R.drawable.ic_search_greenb);
				else ibSearch.setImageResource(R.drawable.ic_search_gray);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Builds the drawer menu; rows whose first flag is true are the three section titles at
	 * positions 0, 2 and 6. The toggle rows read their current state from AppSettings each time
	 * this runs.
	 */
	private void vInitLeft() {
		final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		final OptionAdapter optionAdapter = new OptionAdapter(mActivity);
		optionAdapter.add(new OptionItem(getString(R.string.appName), true, false, false, false, false, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewSearchGuideTitle), false, false, false, false, true, true));
		optionAdapter.add(new OptionItem(getString(R.string.textviewSettings), true, false, false, false, false, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewAppsAndGames), false, false, true, AppSettings.isEnableTouchButton(mActivity), true, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewEnableRotateScreen), false, false, true, AppSettings.isEnableRotateScreen(mActivity), false, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewEnableFullScreen), false, false, true, AppSettings.isEnableFullScreen(mActivity), false, true));
		optionAdapter.add(new OptionItem(getString(R.string.textviewMoreOptions), true, false, false, false, false, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewGreatApp), false, false, false, false, true, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewShareApp), false, false, false, false, false, false));
		optionAdapter.add(new OptionItem(getString(R.string.textviewFeedback), false, false, false, false, false, true));

		final ListView lvLeft = (ListView) findViewById(R.id.lvLeft);
		lvLeft.setAdapter(optionAdapter);
		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on the section titles leave the drawer open and match no case below;
				// every other row closes it first.
				if (position != 0 && position != 2 && position != 6) {
					drawerLayout.closeDrawers();
				}
				switch (position) {
					case 1:
						RalneTecAds.vInitAdmobInterstitial(mActivity);
						DialogController.vDialogConfirm(mActivity, getString(R.string.textviewSearchGuideTitle), getString(R.string.textviewSearchGuideMessage), true);
						break;
					case 3:
						// Toggles the stored setting, lets the SDK apply it, then rebuilds the
						// menu so the row shows the new state; case 4 does the same for screen
						// rotation.
						AppSettings.vSaveEnableTouchButton(mActivity, !AppSettings.isEnableTouchButton(mActivity));
						mRalneTecSDK.vRefresh();
						vInitLeft();
						break;
					case 4:
						AppSettings.vSaveEnableRotateScreen(mActivity, !AppSettings.isEnableRotateScreen(mActivity));
						mRalneTecSDK.vRefreshScreen();
						vInitLeft();
						break;
					case 5:
						mRalneTecSDK.vConfirmFullScreen();
						break;
					case 7:
						IntentController.vAdsSoftware(mActivity);
						break;
					case 8:
						IntentController.vShareApp(mActivity);
						break;
					case 9:
						DialogController.vDialogConfirmFeedback(mActivity);
						break;
				}
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns true only for the back key, so every other key keeps its default handling.
		boolean afterProcessing = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back closes the topmost layer first, in this order: options list, browser, photo
				// details. Only with none open does it go to the exit path, which is handed the
				// current interstitial.
				if (layoutOptions.getVisibility() == View.VISIBLE) {
					vCloseListOptions();
				} else if (layoutWebview.getVisibility() == View.VISIBLE) {
					onHideWebView();
				} else if (layoutPhotoFull.getVisibility() == View.VISIBLE) {
					onHideImgDetails();
				} else {
					RalneTecAds.vAdsMoreSoftwareWhenExit(mActivity, inAds);
				}
				afterProcessing = true;
				break;
		}
		return afterProcessing;
	}

	@Override
	public void onClick(View v) {

		// The filter buttons, voice and search buttons skip the click animation; every other view
		// gets it.
		if (v.getId() != R.id.btFilterColor && v.getId() != R.id.btFilterSize && v.getId() != R.id.btFilterType && v.getId() != R.id.btFilterFormat && v.getId() != R.id.ibVoice && v.getId() != R.id.ibSearch)
			AnimationController.vAnimationClick(v);

		switch (v.getId()) {
			case R.id.ibVoice:
				KeyboardController.hide(mActivity);
				final Intent voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				voice.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				voice.putExtra(RecognizerIntent.EXTRA_PROMPT, mActivity.getString(R.string.appName));
				// The result arrives in onActivityResult under REQUEST_CODE.
				startActivityForResult(voice, REQUEST_CODE);
				vCloseListOptions();
				break;

			case R.id.ibSearch:
				if (NetworkUtils.isInternetConnected(mActivity)) {
					if (etSearch.getText().toString().equals("")) {
						etSearch.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
					} else {
						if (isCanSearch) {
							vSearch(false, false);
							KeyboardController.hide(mActivity);
							vCloseListOptions();
						}
					}
				} else {
					ToastController.vToastNoInternet(mActivity);
				}
				break;

			case R.id.ibFilters:
				layoutFooter.setVisibility(View.VISIBLE);
				break;

			case R.id.btFilterColor:
				// currentFilter is set after the list opens, which is fine because it is read only
				// when an option is picked.
				final String[] colors = getResources().getStringArray(R.array.arrayImgColors);
				vOpenListOptions(colors, null, true);
				currentFilter = 1;
				break;

			case R.id.btFilterSize:
				final String[] sizes = getResources().getStringArray(R.array.arrayImgSizes);
				vOpenListOptions(sizes, null, true);
				currentFilter = 2;
				break;

			case R.id.btFilterType:
				final String[] types = getResources().getStringArray(R.array.arrayImgTypes);
				vOpenListOptions(types, null, true);
				currentFilter = 3;
				break;

			case R.id.btFilterFormat:
				final String[] formats = getResources().getStringArray(R.array.arrayImgFormats);
				vOpenListOptions(formats, null, true);
				currentFilter = 4;
				break;

			case R.id.ibSave:
				vSaveSharePhoto(true);
				break;

			case R.id.ibShare:
				vSaveSharePhoto(false);
				break;

			case R.id.ibWebsite:
				onOpenWeb(currentWebURL);
				break;

			case R.id.ibHeaderLeft:
				// The left header button acts as back while an overlay is open and opens the
				// drawer otherwise; it does not close the options list the way the back key does.
				if (layoutWebview.getVisibility() == View.VISIBLE) {
					onHideWebView();
				} else if (layoutPhotoFull.getVisibility() == View.VISIBLE) {
					onHideImgDetails();
				} else {
					final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
					final RelativeLayout layoutLeft = (RelativeLayout) findViewById(R.id.layoutLeft);
					drawerLayout.openDrawer(layoutLeft);
				}
				break;

			case R.id.ibHeaderRight:
				RalneTecAds.vInitAdmobInterstitial(mActivity);
				startActivity(new Intent(mActivity, ActivityLibrary.class));
				break;

			case R.id.layoutOptions:
				vCloseListOptions();
				break;
		}

	}

	/**
	 * Looks up the banner, requests an ad, and once it loads shows the banner, refreshes the SDK's
	 * full-screen state and starts loading a new interstitial. Called from each onResume, so a new
	 * request and listener are set every time the screen returns.
	 */
	private void vInitAdmob() {
		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				mRalneTecSDK.vRefreshScreenFull();
				inAds = new InterstitialAd(mActivity);
				inAds.setAdUnitId(mActivity.getString(R.string.adsIdInterstitial));
				inAds.loadAd(new AdRequest.Builder().build());
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onResume() {
		// The banner is set up before it is resumed, so adView is assigned by the time the null
		// check runs.
		vInitAdmob();
		if (adView != null) adView.resume();
		mRalneTecSDK.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		// The banner and SDK are paused before the activity itself, mirroring the order used in
		// onResume.
		if (adView != null) adView.pause();
		mRalneTecSDK.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Releases the banner before the activity is torn down; the null check covers a destroy
		// that comes before any resume assigned it.
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

}
