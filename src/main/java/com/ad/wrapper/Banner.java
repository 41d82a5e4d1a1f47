/*
 * Shows a banner ad in a popup window over the current activity and keeps it in step with activity
 * lifecycle events and banner events. init wires reactive streams: create or restart builds the
 * popup, its Substrate container and the cross button; a show_banner request with a resumed
 * activity asks bannerInterface to load; a load result plus a resume places the view; a failure
 * either retries after 5 s or switches to the cross-promo banner. A shown banner schedules the
 * next show_banner after 15 s. All state is static and shared between the streams, and every
 * stream ends once disable_ad arrives.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ssd.events.BannerAppListener;
import com.ssd.events.BannerListener;
import com.ssd.events.DisableAdAppListener;
import com.ssd.events.DisableAdListener;
import com.ssd.events.Event;
import com.ssd.events.SdkListener;
import com.ssd.utils.Dips;
import com.ssd.utils.Logger;
import com.ssd.utils.Substrate;
import com.ssd.utils.Views;
import com.ssd.utils.info.DeviceInfo;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.SerializedSubject;

public class Banner implements BannerAppListener {
	private static final String TAG = "Banner";
	private static final int DEFAULT_REFRESH_RATE = 15000;
	private static Substrate substrate;
	private static AdInstance adInstance;
	private static Substrate.HPosition hPosition;
	private static Substrate.VPosition vPosition;
	private static RelativeLayout.LayoutParams bannerParams;
	private static int width;
	private static int height;
	private static View bannerView;
	private static ImageView bannerCross;
	private static PopupWindow popupWindow;
	private static RelativeLayout imageViewRL;
	/**
	 * Set through setBannerInterface; while null, show requests fall back to cross promo when that
	 * is needed.
	 */
	private static BannerInterface bannerInterface;
	private static BannerListener bannerListener;

	/**
	 * Callbacks handed to bannerInterface.loadBanner; loaded stores the provider's view in
	 * bannerView before announcing banner_loaded, so the placement stream below finds it.
	 */
	private static SdkListener sdkListener = new SdkListener() {
		@Override
		public void request(String tag) {
			Logger.d(TAG, "request: " + tag);
		}

		@Override
		public void closed(String tag) {}

		@Override
		public void loaded(String tag) {
			bannerView = bannerInterface.getBanner();
			Rx.publish(Wrapper.events, "banner_loaded", tag);
		}

		@Override
		public void failed(String tag) {
			Rx.publish(Wrapper.events, "banner_failed", tag);
		}

		@Override
		public void shown(String tag) {
			Rx.publish(Wrapper.events, "banner_shown", tag);

			if (bannerListener != null) {
				bannerListener.onBannerShown();
			}
		}

		@Override
		public void clicked(String tag) {
			Rx.publish(Wrapper.events, "banner_clicked", tag);

			if (bannerListener != null) {
				bannerListener.onBannerClicked();
			}
		}
	};

	/**
	 * Must be declared before the lifecycle fields, because static initializers run in textual
	 * order and subscribeToLifecycle passes this to takeUntil.
	 */
	private static Observable<Void> adDisabled = Rx.subscribe(Wrapper.events, "disable_ad")
			.map(x -> (Void) null);

	private static Observable<Activity> onCreate = subscribeToLifecycle("activity_on_create");
	private static Observable<Activity> onRestart = subscribeToLifecycle("activity_on_restart");
	private static Observable<Activity> onResume = subscribeToLifecycle("activity_on_resume");
	private static Observable<Activity> onAttachedToWindow =
			subscribeToLifecycle("activity_on_attached_to_window");
	private static Observable<Activity> onPause = subscribeToLifecycle("activity_on_pause");

	@Override
	public int getBannerWidthPixel() {
		return width;
	}

	@Override
	public int getBannerHeightPixel() {
		return height;
	}

	@Override
	public void setBannerListener(BannerListener listener) {
		bannerListener = listener;
	}

	/**
	 * A null argument is ignored, so once set the provider cannot be cleared here.
	 */
	public static void setBannerInterface(BannerInterface bannerInterfaceSdk) {
		if (bannerInterfaceSdk != null) {
			bannerInterface = bannerInterfaceSdk;
		}
	}

	private static void enableCross(final Context context) {
		// Rebuilds the cross holder each time and re-adds it at the banner's position, after
		// removing any earlier holder from its parent.
		if (adInstance.enableCross()) {
			Views.removeFromParent(imageViewRL);
			setImgParams(context);
			substrate.addView(imageViewRL, hPosition, vPosition);
		}
	}

	/**
	 * Requires bannerParams from the placed banner. The cross is a square of 3/7 of the banner
	 * height; for a 150 px banner, 150*3/7 = 64 px.
	 */
	private static void setImgParams(final Context context) {
		String bannerVPosition = adInstance.verticalBannerPosition();
		String bannerHPosition = adInstance.horizontalBannerPosition();

		RelativeLayout.LayoutParams imgParams;

		imgParams = new RelativeLayout.LayoutParams(bannerParams.height * 3 / 7, bannerParams.height * 3 / 7);
		// A top banner gets the cross at the holder's bottom, other rows get it at the top; a
		// right banner gets it on the left, others on the right. Unmatched strings add no rule,
		// leaving it at the top-left.
		if (bannerVPosition.equals("top") && bannerHPosition.equals("center")) {
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (bannerVPosition.equals("bottom") && bannerHPosition.equals("center")) {
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (bannerVPosition.equals("center") && bannerHPosition.equals("center")) {
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (bannerVPosition.equals("top") && bannerHPosition.equals("left")) {
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (bannerVPosition.equals("bottom") && bannerHPosition.equals("left")) {
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (bannerVPosition.equals("center") && bannerHPosition.equals("left")) {
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (bannerVPosition.equals("top") && bannerHPosition.equals("right")) {
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (bannerVPosition.equals("bottom") && bannerHPosition.equals("right")) {
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (bannerVPosition.equals("center") && bannerHPosition.equals("right")) {
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		bannerCross.setLayoutParams(imgParams);

		// Detaches the cross from the old holder so it can be added to the new one, since a view
		// may have only one parent.
		if (imageViewRL != null) {
			imageViewRL.removeView(bannerCross);
		}

		imageViewRL = new RelativeLayout(context);
		RelativeLayout.LayoutParams imageViewRLParams;
		if (bannerParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
			// Holder is banner plus cross size: a 320x150 banner with a 64 px cross gives 384x182,
			// half the cross height hanging past the banner.
			imageViewRLParams = new RelativeLayout.LayoutParams(bannerParams.width + imgParams.width,
					bannerParams.height + imgParams.height / 2);
		} else {
			imageViewRLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					bannerParams.height + imgParams.height / 2);
		}

		imageViewRL.setLayoutParams(imageViewRLParams);
		imageViewRL.addView(bannerCross);
	}

	private static void loadAndShowCrossPromo() {
		// if the promo banner is not cached yet, poll every second until it is
		Observable.just(adInstance.hasCrossPromoBannerCached())
				.groupBy(l -> l)
				.concatMap(observable -> observable.getKey()
						? observable
						: Observable
						.interval(1000L, TimeUnit.MILLISECONDS)
						.startWith(-1L)
						.filter(x -> adInstance.hasCrossPromoBannerCached())
						.take(1))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(x -> {
					// Runs on the main thread because it touches views; the promo view is then
					// placed by the banner_loaded stream like a normal banner.
					bannerView = adInstance.GetCrossPromoBanner();
					Rx.publish(Wrapper.events, "banner_loaded", "Promo");
					Rx.publish(Wrapper.events, "banner_shown", "Promo");
					adInstance.ChangeCrossPromoBanner();
				});
	}

	/**
	 * Turns a lifecycle event into the Activity stored under "value"; buffering keeps events from
	 * being dropped under backpressure, and the stream ends on disable_ad.
	 */
	private static Observable<Activity> subscribeToLifecycle(String eventName) {
		return Rx.subscribe(Wrapper.events, eventName)
				.takeUntil(adDisabled)
				.onBackpressureBuffer()
				.map(e -> e.get("value"))
				.cast(Activity.class);
	}

	/**
	 * Only "top" yields Gravity.TOP; "bottom", "center" and any other value yield Gravity.BOTTOM.
	 */
	private static int gravity() {
		String position = adInstance.verticalBannerPosition();
		int gravity = Gravity.BOTTOM;
		switch (position) {
			case "top":
				gravity = Gravity.TOP;
				break;
			case "bottom":
				break;
		}
		return gravity;
	}

	static void init(final SerializedSubject<Map<String, Object>, Map<String, Object>> events) {

		// hide the banner while a new one is requested or the activity pauses, show it once shown
		Observable.merge(
				Rx.subscribe(events, "show_banner").map(x -> View.INVISIBLE),
				Rx.subscribe(events, "banner_shown").map(x -> View.VISIBLE),
				onPause.map(activity -> View.INVISIBLE))
				.takeUntil(adDisabled)
				.filter(x -> bannerView != null)
				.subscribe(v -> {
					bannerView.setVisibility(v);
					bannerCross.setVisibility(v);
				});

		// The tag becomes "Banner@Failed" or "Banner@NoFill" and is reused as the tag of the retry
		// request.
		Observable.merge(Rx.subscribe(events, "banner_failed").map(x -> "@Failed"),
				Rx.subscribe(events, "banner_no_fill").map(x -> "@NoFill"))
				.takeUntil(adDisabled)
				.map(p -> "Banner" + p)
				.subscribe(tag -> {
					Views.removeFromParent(bannerView);

					if (AdInstance.isCrossPromoStandardNeeded) {
						loadAndShowCrossPromo();
					} else {
						Observable.timer(5, TimeUnit.SECONDS)
								.subscribe(x -> Rx.publish(Wrapper.events, "show_banner", tag));
					}
				});

		// combineLatest fires after both have occurred at least once and again on either, so a
		// later resume re-places the last loaded view.
		Observable.combineLatest(Rx.subscribe(events, "banner_loaded"),
				subscribeToLifecycle("activity_on_resume"),
				(x, result) -> result)
				.takeUntil(adDisabled)
				.subscribe(activity -> {
					substrate.removeAllViews();

					if (bannerView != null) {
						bannerParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
						// Sizes read at this moment; a view not yet laid out reports 0.
						width = bannerView.getWidth();
						height = bannerView.getHeight();

						setView(bannerView);
						enableCross(activity);
					} else if (AdInstance.isCrossPromoStandardNeeded) {
						Logger.d(TAG, "Banner view is null");
						sdkListener.failed("banner");
					}
				});

		// switchMap drops a pending timer when another banner is shown, so only the latest show
		// counts; a pause cancels it, leaving no refresh while paused.
		Rx.subscribe(events, "banner_shown")
				.takeUntil(adDisabled)
				.switchMap(x -> Observable
						.timer(DEFAULT_REFRESH_RATE, TimeUnit.MILLISECONDS)
						.takeUntil(onPause))
				.subscribe(x -> Rx.publish(Wrapper.events, "show_banner", "Banner@Scheduled"));

		Observable.combineLatest(Rx.subscribe(events, "show_banner"),
				subscribeToLifecycle("activity_on_resume").distinctUntilChanged(),
				(x, result) -> result)
				.takeUntil(adDisabled)
				.subscribe(activity -> {
					if (bannerInterface != null) {
						bannerInterface.loadBanner(activity, sdkListener);
					} else if (AdInstance.isCrossPromoStandardNeeded) {
						Logger.d(TAG, "Banner is not integrated");
						Logger.d(TAG, "Try show cross promo");
						loadAndShowCrossPromo();
					}
				});

		onCreate
				.mergeWith(onRestart)
				.takeUntil(adDisabled)
				.subscribe(activity -> {
					adInstance = AdInstance.getInstance(activity);
					hPosition = Substrate.HPosition.detectPosition(adInstance.horizontalBannerPosition());
					vPosition = Substrate.VPosition.detectPosition(adInstance.verticalBannerPosition());

					// The int product is divided before becoming float: phone 50*3/7 = 21, tablet
					// 90*3/7 = 38. A phone popup is then 341 dp by 60.5 dp, converted to pixels.
					float crossSize = (DeviceInfo.isTablet(activity) ? 90 : 50) * 3 / 7;
					int realWidth = Dips.dipsToIntPixels(
							(DeviceInfo.isTablet(activity) ? 728 : 320) + crossSize, activity);
					int realHeight = Dips.dipsToIntPixels(
							(DeviceInfo.isTablet(activity) ? 90 : 50) + crossSize / 2, activity);

					popupWindow = new PopupWindow(realWidth, realHeight);
					// A transparent background drawable for the popup.
					popupWindow.setBackgroundDrawable(new ColorDrawable(0));
					substrate = new Substrate(activity);
					Views.removeFromParent(substrate);
					popupWindow.setContentView(substrate);

					final DisableAdAppListener disableAdAppListener = new DisableAdAppListener() {
						@Override
						public boolean isAdDisabled() {
							return adInstance.isAdDisabled();
						}

						@Override
						public void disableAd(final DisableAdListener listener) {
							// Tears down the popup and container and zeroes the reported size, so
							// getBannerWidthPixel and getBannerHeightPixel return 0 afterwards.
							if (popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
							substrate.removeAllViews();
							substrate.destroyDrawingCache();
							Views.removeFromParent(substrate);

							width = 0;
							height = 0;

							if (bannerInterface != null) {
								bannerInterface.disableAd();
							}
						}
					};

					adInstance.addDisableAdAppListener(disableAdAppListener);

					// Places a banner the provider already holds, without waiting for a new load.
					if (bannerInterface != null) {
						bannerView = bannerInterface.getBanner();
						if (bannerView != null) {
							setView(bannerView);
						}
					}

					bannerCross = new ImageView(activity);

					bannerCross.setImageDrawable(loadDrawableFromAssets(activity, "cross.png"));
					// Hidden until the visibility stream first sets it, so no cross appears before
					// a banner is shown.
					bannerCross.setVisibility(View.GONE);
					bannerCross.setOnClickListener(view -> {
						Logger.i(TAG, "Cross clicked");
						Rx.publish(Wrapper.events, "cross_clicked", "Banner");
						Event.showInnerInApp();
					});
				}, e -> e.printStackTrace());

		// Copies the activity's system UI visibility into the popup content so its system UI state
		// follows the activity.
		Observable.merge(onRestart, onAttachedToWindow)
				.subscribe(activity -> {
					popupWindow.getContentView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
				}, e -> e.printStackTrace());

		// Emits the resumed activity only when the latest attach, restart or pause refers to that
		// same instance; otherwise null, filtered out below.
		Observable.combineLatest(Observable.merge(onAttachedToWindow, onRestart, onPause), onResume,
				(eventActivity, resumedActivity) -> eventActivity != resumedActivity ? null : resumedActivity)
				.filter(x -> !popupWindow.isShowing())
				.filter(activity -> activity != null)
				.map(activity -> activity.getWindow().getDecorView().getRootView())
				.subscribe(v -> {
					// Once the popup is up, a show_banner request starts the first load.
					popupWindow.showAtLocation(v, gravity(), 0, 0);
					Rx.publish(Wrapper.events, "show_banner", "Banner@Popup");
				}, e -> e.printStackTrace());

		// Dismisses the popup on every pause; the stream above shows it again for the resumed
		// activity.
		onPause.subscribe(x -> popupWindow.dismiss(), e -> e.printStackTrace());
	}

	/**
	 * Returns null if the asset cannot be opened or decoded; the stream is closed in every case.
	 */
	private static Drawable loadDrawableFromAssets(Context context, String file) {
		Drawable drawable = null;
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(file);
			drawable = Drawable.createFromStream(inputStream, null);
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		return drawable;
	}

	private static void setView(View view) {
		// Detaching first lets a view that was shown before be added again, since a view may have
		// only one parent.
		Views.removeFromParent(view);
		substrate.addView(view, hPosition, vPosition);
	}
}
