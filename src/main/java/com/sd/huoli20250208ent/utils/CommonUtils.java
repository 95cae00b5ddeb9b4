package com.sd.huoli20250208ent.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.beans.SessionItemTargetBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.MemberActivity;
import com.sd.huoli20250208ent.user.LoginActivity;
import com.sd.messageui.activity.ChatActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonUtils {
	/**
	 * SimpleDateFormat is not thread-safe, and these shared instances are used by getDate and
	 * getFilePath. Calls from several threads at once can corrupt results.
	 */
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");

	public static Dialog createBottomDialog(Context context) {
		Dialog bottomDialog = new Dialog(context, R.style.BottomPopupDialog);
		bottomDialog.setCancelable(true);
		Window window = bottomDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		int paddingLeftAndRight = context.getResources().getDimensionPixelSize(R.dimen.bottom_popup_dialog_padding);
		window.getDecorView().setPadding(paddingLeftAndRight, 0, paddingLeftAndRight, 0);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return bottomDialog;
	}
	
	public static void showChargeDialog(final Context context, String txt, final int level) {
		final Dialog bottomDialog = new Dialog(context, R.style.BottomPopupDialog);
		bottomDialog.setCancelable(true);
		View popupView = LayoutInflater.from(context).inflate(R.layout.popup_charge, null);
		popupView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});
		((TextView)popupView.findViewById(R.id.content)).setText(txt);
		// Level 0 means the user is not logged in: the button relabels to login and opens
		// LoginActivity. Any other level is passed to MemberActivity as EXTRA_MEMBER_TYPE.
		if(level == 0) {
			((TextView)popupView.findViewById(R.id.ok)).setText("去登录");
		}
		popupView.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(level == 0) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, MemberActivity.class);
					intent.putExtra("EXTRA_MEMBER_TYPE", level);
					context.startActivity(intent);
				}
				bottomDialog.dismiss();
			}
		});
		bottomDialog.setContentView(popupView);
		bottomDialog.getWindow().setLayout(ScreenUtils.dip2px(context, 280), ScreenUtils.dip2px(context, 175));
		bottomDialog.show();
	}
	
	public static Dialog showNonCancelableChargeDialog(final Activity context, String txt, final int level) {
		final Dialog bottomDialog = new Dialog(context, R.style.BottomPopupDialog);
		bottomDialog.setCancelable(false);
		View popupView = LayoutInflater.from(context).inflate(R.layout.popup_charge, null);
		popupView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close finishes the host activity rather than the dialog, so the screen cannot be
				// used without paying or logging in. The OK handler also leaves the dialog
				// showing.
				context.finish();
			}
		});
		((TextView)popupView.findViewById(R.id.content)).setText(txt);
		if(level == 0) {
			((TextView)popupView.findViewById(R.id.ok)).setText("去登录");
		}
		popupView.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(level == 0) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, MemberActivity.class);
					intent.putExtra("EXTRA_MEMBER_TYPE", level);
					context.startActivity(intent);
				}
			}
		});
		bottomDialog.setContentView(popupView);
		bottomDialog.getWindow().setLayout(ScreenUtils.dip2px(context, 280), ScreenUtils.dip2px(context, 175));
		bottomDialog.show();
		return bottomDialog;
	}
	
	/**
	 * 复制内容到剪切板
	 * @param copyStr
	 */
	public static void copyToClipboard(Context context, String copyStr) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(null, copyStr);
		cmb.setPrimaryClip(clip);
	}
	
	/**
	 * This is an instance method, unlike the rest, so it needs a CommonUtils object. The copy lets
	 * the drawing cache be turned off and cleared without losing the returned image.
	 */
	public Bitmap viewToBitmap(View v) {
	    v.setDrawingCacheEnabled(true);
	    v.buildDrawingCache(true);
	    Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
	    v.setDrawingCacheEnabled(false);
	    return bitmap;
	}
	
	public static void loadImage(final Context context, final String url, final ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}
	
	public static void loadImageWithErrorPlaceholder(final Context context, final String url, String placeholder, final ImageView imageView) {
		// The placeholder is itself a URL or model loaded as a full request, and it is shown only
		// when the main load fails.
		RequestBuilder<Drawable> errorRequest = Glide.with(context).load(placeholder);
		Glide.with(context)
		.load(url)
		.error(
				errorRequest
		)
		.into(imageView);
	}
	
	public static String getVideoCoverBackUrl(final Context context, final String hash) {
		// Without a loaded config the fixed default host is used.
		if (GlobalStaticData.getConfig(context) != null) {
			return GlobalStaticData.getConfig(context).getApi_host() + "/hot_video/cover?id=" + hash;
		} else {
			return "http://api.server.example/hot_video/cover?id=" + hash;
		}
	}
	
	public static String getYouCoverBackUrl(final Context context, final String hash) {
		if (GlobalStaticData.getConfig(context) != null) {
			return GlobalStaticData.getConfig(context).getApi_host() + "/you_pic/cover?id=" + hash;
		} else {
			return "http://api.server.example/you_pic/cover?id=" + hash;
		}
	}
	
	public static String getYouChannelBackUrl(final Context context, final String url) {
		String path = url.substring(url.indexOf(':') + 3);
		path = path.substring(path.indexOf('/'));
		if (GlobalStaticData.getConfig(context) != null) {
			return GlobalStaticData.getConfig(context).getApi_host() + "/you_pic/avatar?path=" + path;
		} else {
			return "http://api.server.example/you_pic/avatar?path=" + path;
		}
	}
	
	public static void loadImageWithRetry(final Context context, final String url, final ImageView imageView) {
		RequestListener<Drawable> listener = new RequestListener<Drawable>() {
			private int times = 1;

			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				// Counts attempts starting from the first load as 1. Each failure issues the same
				// request again, and loadImageInternal stops once the count passes 5, so there are
				// at most 5 loads in total.
				times++;
				Log.e("mamz", "loadImageWithRetry times=" + times);
				loadImageInternal(context, url, imageView, times, this);
				// Returning false lets Glide still run its normal failure handling on the target
				// for this attempt.
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				return false;
			}
		};
		loadImageInternal(context, url, imageView, 1, listener);
	}

	public static void loadImageInternal(final Context context, final String url, final ImageView imageView, int times, RequestListener<Drawable> listener) {
		// Stops the retry chain started by loadImageWithRetry.
		if(times > 5) {
			return;
		}
		Glide.with(context).load(url).listener(listener).into(imageView);
	}
	
	public static void loadImageIntoTarget(final Context context, final String url, final ImageView imageView) {
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				imageView.setImageDrawable(resource);
			}
        });
    }
	
	public static void loadCircleImage(final Context context, final String url, final ImageView imageView) {
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform( new CircleCrop()))
                .into(imageView);
    }
	
	public static void loadCircleResourceImage(final Context context, final int resId, final ImageView imageView) {
        Glide.with(context).load(resId)
                .apply(RequestOptions.bitmapTransform( new CircleCrop()))
                .into(imageView);
    }
	
	/**
	 * Returns today as "yyyy/MM/dd". The slashes make it a three-level relative path.
	 */
	public static final String getFilePath() {
		return DATE_FORMAT.format(new Date());
	}
	
	/**
	 * Returns null for text that does not match "yyyy-MM-dd HH:mm:ss". getDateLong maps that case
	 * to 0.
	 */
	public static final Date getDate(String dateStr) {
    	try {
			return DATE_TIME_FORMAT.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return null;
    }
	
	public static final long getDateLong(String dateStr) {
		Date date = getDate(dateStr);
		return date == null ? 0 : date.getTime();
	}
	
	/**
	 * 获取URL中的文件名
	 * @param url
	 * @return
	 */
	public static String getFileNameFromUrl(String url) {  
        int start = url.lastIndexOf('/');
		int end = url.indexOf("?");
        // With no '?' (indexOf gives -1), everything after the last '/' is returned. A '?' at
        // index 0 is treated the same way.
        if (end <= 0) {
        	return url.substring(start + 1);
        } else {
        	// The name is taken from the last '/' before the '?', as a '/' in the query is no
        	// part of the path.
        	return url.substring(url.lastIndexOf('/', end) + 1, end);
        }
	}
	
	/**
	 * 生成分享图：图片+二维码
	 * @param context
	 * @param content
	 * @param qrcodeBitmap
	 * @param backgroundResId
	 * @param backgroundBitmap
	 * @return
	 */
	public static Bitmap createShareImage(Context context, String content, Bitmap qrcodeBitmap, int backgroundResId, Bitmap backgroundBitmap) {
		Resources res = context.getResources();
		int size = res.getDimensionPixelSize(R.dimen.qrcode_size);
		if (qrcodeBitmap == null) {
			Bitmap logoBitmap = BitmapFactory.decodeResource(res, R.mipmap.launcher);
			qrcodeBitmap = CodeUtils.createImage(content, size, size, logoBitmap);
			logoBitmap.recycle();
        }
		Bitmap sBackgroundBitmap = null;
		Bitmap bottomLayerBitmap = null;
		if (backgroundBitmap == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(res, backgroundResId);
			sBackgroundBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.recycle();
		} else {
			//绘制底部层
			bottomLayerBitmap = BitmapFactory.decodeResource(res, R.mipmap.share_bottom);
			sBackgroundBitmap = backgroundBitmap;
		}
        //创建可以在Bitmap上进行绘图操作的画布
		Bitmap result = Bitmap.createBitmap(sBackgroundBitmap);
		Canvas canvas = new Canvas(result);
		Paint src = new Paint();
		//获取背景图的高宽
		int w = sBackgroundBitmap.getWidth();
		int h = sBackgroundBitmap.getHeight();
		//获取二维码图的高宽
		int w_2 = qrcodeBitmap.getWidth();
		int h_2 = qrcodeBitmap.getHeight();
		//绘制底部层
		if (bottomLayerBitmap != null) {
			int width = bottomLayerBitmap.getWidth();
			int height = bottomLayerBitmap.getHeight();
			// Scales the bottom layer to the background width and keeps its aspect ratio: a
			// 375x100 layer on a 750-wide background becomes 750x200. It is drawn flush with the
			// bottom edge.
			int newHeight = height * w / width;
			Bitmap bitmap = Bitmap.createScaledBitmap(bottomLayerBitmap, w, newHeight, true);
			canvas.drawBitmap(bitmap, 0, h - newHeight, src);
			bitmap.recycle();
		}
		//绘制二维码
		int margin_right = res.getDimensionPixelSize(R.dimen.qrcode_margin_right);
		int margin_bottom = res.getDimensionPixelSize(R.dimen.qrcode_margin_bottom);
		canvas.drawBitmap(qrcodeBitmap, w - w_2 - margin_right, h - h_2 - margin_bottom, src);
		// Bitmaps are recycled according to who created them. The decoded background copy is
		// recycled in the first branch. A caller-supplied background is left alone, but the QR
		// bitmap is recycled there even when the caller passed it in, so the caller must not reuse
		// it.
		if(backgroundBitmap == null) {
			sBackgroundBitmap.recycle();
		} else {
			qrcodeBitmap.recycle();
		}
		canvas.save();
		canvas.restore();
		return result;
	}

	/**
	 * 生成分享图：背景图+二维码
	 * @param context
	 * @param qrcodeBitmap
	 * @return
	 */
	public static Bitmap composeShareBackground(Context context, Bitmap qrcodeBitmap) {
		Resources res = context.getResources();
		TypedValue value = new TypedValue();
		context.getResources().getValue(R.mipmap.share_background, value, true);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at the density the resource file was stored for, so the bitmap is not rescaled
		// to the screen density. This keeps the fixed pixel coordinates below lined up with the
		// image.
		opts.inTargetDensity = value.density;
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.mipmap.share_background, opts);
		Bitmap sBackgroundBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		bitmap.recycle();

        //创建可以在Bitmap上进行绘图操作的画布
		Canvas canvas = new Canvas(sBackgroundBitmap);
		Paint src = new Paint();
		//获取背景图的高宽
		int w = sBackgroundBitmap.getWidth();
		int h = sBackgroundBitmap.getHeight();
		//获取二维码图的高宽
		int w_2 = qrcodeBitmap.getWidth();
		int h_2 = qrcodeBitmap.getHeight();
		Log.e("mamz", "w=" + w);
		Log.e("mamz", "h=" + h);
		Log.e("mamz", "w_2=" + w_2);
		Log.e("mamz", "h_2=" + h_2);
		int margin_right = res.getDimensionPixelSize(R.dimen.qrcode_margin_right);
		int margin_bottom = res.getDimensionPixelSize(R.dimen.qrcode_margin_bottom);
		//将二维码绘制到背景图顶部居中的固定区域
		canvas.drawBitmap(qrcodeBitmap, new Rect(0, 0, w_2, h_2), new RectF((w - 304) / 2, 64, (w + 304) / 2, 368), src);

		canvas.save();
		canvas.restore();
		return sBackgroundBitmap;
	}
	
	/**
	 * 保存bitmap到本地
	 * @param bitmap
	 */
	public static String saveBitmapToFile(Context context, Bitmap bitmap) {
		String path = null;
        File dir = new File(StoragePaths.SHARE_DIR);
        if (!dir.exists()) {
        	dir.mkdirs();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long currentTime = System.currentTimeMillis();
        // Names use second resolution, so two saves within the same second overwrite the same
        // file.
        String picName = format.format(new Date(currentTime)) + ".jpg";
        File file = new File(dir, picName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 格式为 JPEG
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // 通知媒体库扫描新文件
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
            Log.e("mamz", "file=" + file.getPath());
            path = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
            // The passed bitmap is always recycled, even on failure, so callers must not draw it
            // afterwards.
            bitmap.recycle();
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		// Returns null when the file could not be written.
		return path;
    }
	
	/**
	 * 通知媒体库更新文件
	 * @param path
	 */
	public static void scanMediaFile(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
	
	public static boolean checkVipLevel(Activity activity, String prompt, int level) {
		if(!GlobalStaticData.isLogin(activity)) {
			CommonUtils.showChargeDialog(activity, prompt, 0);
			return false;
		}
		
		// The stored level string must parse as an integer, or this throws NumberFormatException.
		Integer memberGrade = Integer.valueOf(GlobalStaticData.getVipLevel(activity));
		// A logged-in user below the required grade gets the dialog with that level, which routes
		// to MemberActivity. Logged-out users get level 0, which routes to login.
		if(memberGrade < level) {
			CommonUtils.showChargeDialog(activity, prompt, level);
			return false;
		}
		return true;
	}
	
	public static int getPackageCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		// Stays 0 if this package cannot be looked up, so any positive remote version counts as
		// newer.
		int versionCode = 0;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Despite the name, this returns versionName, or null if the lookup fails. getPlayerHeader
	 * sends it as "version".
	 */
	public static String getPackageName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String versionName = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static void showAlertDialogWithColoredButtons(AlertDialog alertDialog) {
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(DialogInterface dialog) {
		        Button positiveButton = alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
		        if (positiveButton != null) {
		            positiveButton.setTextColor(0xff9484ef);
		        }
		        Button negativeButton = alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
		        if (negativeButton != null) {
		            negativeButton.setTextColor(0xff9484ef);
		        }
		    }
		});
		alertDialog.show();
	}

	public static TextView getEmptyView(Context context, String prompt) {
		final TextView emptyView = new TextView(context);
		emptyView.setText(prompt);
		emptyView.setTextSize(18);
		emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
		//设置paddingTop=50dp
		emptyView.setPadding(0, ScreenUtils.dip2px(context, 50), 0, 0);
		return emptyView;
	}

    /**
     * Animate the visibility of the given view to VISIBLE by fading in.
     *
     * @param view     To show view.
     * @param duration animation duration in milliseconds
     */
    public static void fadeIn(final View view, long duration) {
        // Already visible views are left untouched, so repeated calls do not restart the
        // animation.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(duration);
        view.startAnimation(alpha);
    }

    public static void showView(View view) {
        fadeIn(view, 400);
        view.setEnabled(true);
    }

    public static void hideView(View view) {
        fadeOut(view, 400);
    }

    /**
     * Animate the visibility of the given view to GONE by fading out.
     *
     * @param view     To hide view.
     * @param duration animation duration in milliseconds
     */
    public static void fadeOut(final View view, long duration) {
        // Only a visible view fades out. A view that is INVISIBLE or GONE stays as it is and keeps
        // its enabled state.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.setEnabled(false);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(duration);
        view.startAnimation(alpha);
        // Visibility switches to GONE right after the animation starts. The view still plays the
        // fade because the running animation draws it.
        view.setVisibility(View.GONE);
    }
    
    
	public static Drawable tintDrawable(Drawable drawable, int color) {
		ColorStateList csl = ColorStateList.valueOf(color);
		return tintDrawableWithList(drawable, csl);
	}

	public static Drawable tintDrawableWithList(Drawable drawable, ColorStateList csl) {
		// wrap may return a different Drawable. Callers must use the returned one for the tint to
		// apply.
		DrawableCompat.setTintList((drawable = DrawableCompat.wrap(drawable)), csl);
		return drawable;
	}
	
	/**
	 * 设置背景色
	 * @param view
	 * @param color 直接是RGB值。如：#DE7508
	 */
	public static void setBackgroundColor(View view, int color) {
		// Only works when the view's background is a GradientDrawable, such as a shape drawable.
		// Any other background throws ClassCastException.
		GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
		gradientDrawable.setColor(color);
	}
	
	public static Drawable getDrawable(final Context context, final int resId) {
		Drawable  drawable = context.getResources().getDrawable(resId);
		// Bounds are set to the intrinsic minimum size, so the drawable can be used directly as a
		// compound drawable in a TextView.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
	
	
	
	/**
	 * 客服
	 * @param context
	 */
	public static void openOfficialService(Context context) {
		openChatWithUser(context, "2", "官方客服");
	}

	/**
	 * 意见反馈
	 * @param context
	 */
	public static void openFeedback(Context context) {
		openChatWithUser(context, "6", "意见反馈");
	}
	
	/**
	 * 网红合作
	 * @param context
	 */
	public static void openCooperation(Context context) {
		openChatWithUser(context, "4", "网红合作");
	}
	
	public static void openChatWithUser(Context context, String id, String name) {
		String guid = GlobalStaticData.getUid(context);
		// 根据uid计算当前的唯一会话id
		String sessionId = null;
		// The smaller id by string order always goes first, so both users derive the same key.
		// Comparison is lexicographic, so "10" sorts before "2". A null uid from GlobalStaticData
		// throws here.
		if (guid.compareTo(id) > 0) {
			sessionId = guid + "_" + id;
		} else {
			sessionId = id + "_" + guid;
		}
		// The md5 of the ordered pair is the session id handed to ChatActivity. Changing the
		// separator or the order rule would open a different session for the same two users.
		sessionId = Md5Util.md5(sessionId);
		SessionItemTargetBean bean = new SessionItemTargetBean();
		bean.setUid(id);
		bean.setUsername(name);
		ChatActivity.start(context, sessionId, bean);
	}
	
	
	public static int getLocalVideoDuration(String videoPath) {  
        int duration = 0;  
        try {  
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // A missing duration key or an unreadable file yields 0. The value is in milliseconds.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));  
        } catch (Exception ex) {
            ex.printStackTrace();
        }
		return duration;  
    }
	
	public static void checkUpdate(Activity activity){
		checkUpdate(activity, true);
	}

	/**
	 * 检查更新
	 * @param activity
	 * @param flag 为 true 时不提示已是最新版本
	 */
	public static void checkUpdate(Activity activity, boolean flag) {
		ConfigBean config = GlobalStaticData.getConfig(activity);
		if (config != null && config.getNew_version() != null && config.getNew_apk_url() != null) {
			String version = config.getNew_version();
			if(version != null && version.length() >= 2) {
				int length = version.length();
				// Puts a dot before the last digit to form a display name, so "23" becomes "2.3".
				// The length >= 2 check keeps the first substring from being empty.
				String name = version.substring(0, length - 1) + "."
						+ version.substring(length - 1, length);
				int code = CommonUtils.getPackageCode(activity);
				Log.e("mamz", "name=" + name + " code=" + version);
				// The raw new_version string is compared as an integer against the installed
				// versionCode. A non-numeric value throws NumberFormatException.
				if (Integer.valueOf(version) > code) {
					Log.e("mamz", "currentVersionCode=" + code);
					ApkDownloader.showUpdateDialog(activity, "1".equals(config.getForce_update()), name, config.getUpdate_log());
				} else {
					if(!flag){
						// 显示已是最新版本
						ToastUtils.showToast("已经是最新版本了");
					}
				}
			}

		}
	}
	
	public static boolean openUrl(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The link is only started when some installed app can handle it, which avoids
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
        	context.startActivity(intent);
        	return true;
        } else {
    		ToastUtils.showToast("请安装快手和抖音！");
        	return false;
        }
	}
	
	public static boolean openKuaishouProfile(Context context, String id) {
		Uri uri = Uri.parse("kwai://profile/" + id);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
        	context.startActivity(intent);
        	return true;
        } else {
    		ToastUtils.showToast("请安装快手");
        	return false;
        }
	}
	
	/**
	 * 将字符串转成 \\uXXXX 形式的转义串
	 * @param srcText
	 * @return String
	 */
	public static String toUnicodeEscapes(final String srcText){
	    String interWord = "";
	    char[] chars = srcText.toCharArray();
	    String tempStr;
	    for (int i = 0; i < chars.length; i++) {
	        tempStr = Integer.toHexString(chars[i]);
	        if (tempStr.length() <= 2)
                tempStr = "00" + tempStr;
	        interWord += "\\u" + tempStr;
	    }
	    System.out.println("unicodeBytes is: " + interWord);
	    return interWord;
	}
	
	/**
	 * 将以 ";" 分隔的数字字符编码（去掉前两个字符后为十进制码值）转成字符串，失败时原样返回
	 * @param text
	 * @return String
	 */
	public static String fromUnicodeEscaped(final String text)  {
        String result = text;
        try {
            StringBuffer buffer = new StringBuffer();
            String[] parts = result.split(";");
            for (String part : parts) {
                // Each ";"-separated part drops its first two characters and the rest is read as
                // decimal. "&#20320;" gives part "&#20320" and char 20320. Any part that fails to
                // parse, including an empty one, makes the whole input come back unchanged.
                char c = (char) Integer.parseInt(part.substring(2));
                buffer.append(new Character(c).toString());
            }
            result = buffer.toString().trim();
        } catch (Exception e) {
        }
        return result;
    }

	public static Map<String, String> getPlayerHeader(Context context) {
		Map<String, String> map = new HashMap<>();
		map.put("prod", "huolient");
		map.put("version", getPackageName(context));
		return map;
	}
}
