/*
 * Runs the sticker panel of the image editor. Its views are a horizontal list of sticker types, a
 * sticker list inside a ViewFlipper, and a popup grid of emoji images read from the app's assets.
 * loadEmojiFolder fills emojiPaths from one asset folder and shows the popup; tapping a grid cell
 * decodes that asset and passes it to the activity's StickerView through addSticker. The fragment
 * works directly on EditImageActivity's public fields, so activity must be set before
 * onCreateView, and onCreateView must run before onActivityCreated wires the listeners.
 * closeStickerView restores the activity's views. saveSticker either closes at once or runs
 * SaveImageTask, which puts the bitmap from stickerView.d() into activity.mainBitmap.
 */
package com.lordavia.emojicamera.ui.edit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lordavia.emojicamera.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lordavia.emojicamera.ui.activitys.DialogBaseActivity;
import com.lordavia.emojicamera.ui.activitys.EditImageActivity;
import com.lordavia.emojicamera.ui.adapter.StickerListAdapter;
import com.lordavia.emojicamera.ui.adapter.StickerTypeAdapter;
import com.lordavia.emojicamera.ui.view.DefaultDialog;
import com.xinlan.imageeditlibrary.editimage.sticker.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.a_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment{
	/**
	 * Fully qualified class name, usable as a unique tag when the fragment is added or looked up.
	 */
	public static final String FRAGMENT_TAG = StickerFragment.class.getName();
	private EditImageActivity activity;
	private View rootView;
	private StickerView stickerView;//贴图显示及操作
	private ViewFlipper flipper;
	private RecyclerView typeList;
	private RecyclerView stickerList;
	private StickerListAdapter stickerListAdapter;
	private LoadStickersTask loadTask;
	private View backToTypeView;
	private View backToMainView;
	/**
	 * Cleared at the start of LoadStickersTask.doInBackground, which runs off the UI thread.
	 */
	private List<Object> stickers = new ArrayList<Object>();
	/**
	 * Asset-relative paths for the popup grid, each in the form folder/name. The list is replaced
	 * on every loadEmojiFolder call, and gridAdapter reads it.
	 */
	private List<String> emojiPaths=new ArrayList<>();
	private PopupWindow emojiPopup;
	/**
	 * Shared by every grid cell: images are cached in memory, and R.drawable.emoji is shown until
	 * each asset has loaded.
	 */
	public DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.emoji).build();
	/**
	 * onCreateView, the listeners and closeStickerView all dereference activity; onAttach sets it
	 * again when the system re-creates the fragment through the no-arg constructor.
	 */
	public static StickerFragment newInstance(EditImageActivity activity){
		StickerFragment fragment = new StickerFragment();
		fragment.activity = activity;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means only an EditImageActivity can host this fragment; any other host throws
		// ClassCastException here.
		this.activity = (EditImageActivity) activity;
	}

	/**
	 * Holds the last bitmap applied by SaveImageTask.
	 */
	private Bitmap savedBitmap; //保存的Bitmap
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		// Inflated without a parent; the FragmentManager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_edit_image_sticker_type, null);
		
		// The StickerView comes from the activity's layout, not from rootView, so this line fails
		// if activity has not been set by newInstance or onAttach.
		stickerView =activity.stickerView;
		flipper = (ViewFlipper)rootView.findViewById(R.id.flipper);
		flipper.setInAnimation(activity, R.anim.in_bottom_to_top);
		flipper.setOutAnimation(activity, R.anim.out_bottom_to_top);
		backToMainView = rootView.findViewById(R.id.back_to_main); // back to main panel
		
		typeList = (RecyclerView)rootView.findViewById(R.id.stickers_type_list);
		typeList.setHasFixedSize(true);
		//使用线性的布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		//为RecyclerView设置布局管理器和适配器
		typeList.setLayoutManager(layoutManager);
		typeList.setAdapter(new StickerTypeAdapter(this));
		
		backToTypeView = rootView.findViewById(R.id.back_to_type);
		
		//贴图列表
		stickerList = (RecyclerView)rootView.findViewById(R.id.stickers_list);
		LinearLayoutManager stickerListLayoutManager = new LinearLayoutManager(activity);
		stickerListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		stickerList.setLayoutManager(stickerListLayoutManager);
		
		stickerListAdapter = new StickerListAdapter(this);
		stickerList.setAdapter(stickerListAdapter);
		
		stickerView.a();
		stickerView.setLocked(false);
		stickerView.setConstrained(true);
		View popupView = LayoutInflater.from(activity).inflate(R.layout.view_show_emoji_list, null);
		// Full width and only as tall as its content; loadEmojiFolder measures that height to
		// place the popup.
		emojiPopup=new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popupView=popupView;
		popupGrid= (GridView) popupView.findViewById(R.id.gridview);
		// A non-null background drawable is what lets a PopupWindow close on outside touches and
		// the back key on older platform versions.
		emojiPopup.setBackgroundDrawable(new BitmapDrawable());
		emojiPopup.setAnimationStyle(R.style.popwin_anim_style);
		// The adapter is kept in gridAdapter so that loadEmojiFolder can call notifyDataSetChanged
		// after it refills emojiPaths.
		popupGrid.setAdapter(gridAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
                return emojiPaths==null?0:emojiPaths.size();
			}

			@Override
			public Object getItem(int position) {
				return emojiPaths==null?0:emojiPaths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return emojiPaths==null?0:position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v=LayoutInflater.from(activity).inflate(R.layout.item_emoji_gridview,null);
				ImageView imageView=(ImageView)v.findViewById(R.id.img);
				String path= (String) getItem(position);
				ImageLoader.getInstance().displayImage("assets://"+ path, imageView,imageOptions);
				// The path is stored as the view's tag, so the click handler reads the path of the
				// cell that was tapped.
				imageView.setTag(path);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String tag= (String) v.getTag();
						addSticker(tag);
					}
				});
				return v;
			}
		});
		return rootView;
	}
	
	/**
	 * Decodes one asset at full size on the calling thread, which is the UI thread when called
	 * from a grid tap. It returns null when the asset cannot be opened, because the IOException is
	 * only logged.
	 */
	private Bitmap loadAssetBitmap(String path){
		AssetManager am = getResources().getAssets();
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = am.open(path);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		backToMainView.setOnClickListener(new ExitClickListener());
		
		backToTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps the flipper back one child, from the sticker list toward the type list.
				flipper.showPrevious();
			}
		});
		// setOnClickListener replaces any listener the activity had set on previewImage while this
		// fragment is active.
		activity.previewImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(emojiPopup!=null){
					emojiPopup.dismiss();
				}
			}
		});
		//隐藏表情键盘的监听器
		stickerView.setOnStickerOperationListener(new StickerView.b(){
			@Override
			public void a(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {
				if(emojiPopup!=null){
					emojiPopup.dismiss();
				}
			}

			@Override
			public void b(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {

			}

			@Override
			public void c(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {
				if(emojiPopup!=null){
					emojiPopup.dismiss();
				}
			}

			@Override
			public void d(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {

			}

			@Override
			public void e(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {

			}

			@Override
			public void f(com.xinlan.imageeditlibrary.editimage.sticker.f sticker) {

			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 隐藏贴图视图
	 */
	public void closeStickerView(){
		// The popup is dismissed first because it was shown above bottomGallery and would otherwise
		// stay on screen after the panel closes.
		if(emojiPopup!=null){
			emojiPopup.dismiss();
		}
		// Puts the activity's mode and bottom pager back to their first values, then shows
		// mainImage again in place of the StickerView.
		activity.mode=0;
		activity.bottomGallery.setCurrentItem(0);
		stickerView.setVisibility(View.GONE);
		activity.mainImage.setVisibility(View.VISIBLE);
		// Steps the activity's banner flipper back one child and restores the edit title.
		activity.bannerFlipper.showPrevious();
		activity.titleView.setText(getString(R.string.edit));
		activity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
		activity.mainImage.setScaleEnabled(true);
	}
	
	public StickerView getStickerView(){
		return stickerView;
	}
	
	private final class ExitClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// When stickerView.e() returns true, the panel closes at once; otherwise
			// showSaveDialog asks first.
			if(stickerView.e()){
				closeStickerView();
			}else{
				showSaveDialog();
			}
		}
	}
	
	public void addSticker(String path) {
		// The asset is decoded synchronously on each call and wrapped in a BitmapDrawable before
		// being handed to stickerView.b.
		stickerView.b(new com.xinlan.imageeditlibrary.editimage.sticker.c(new BitmapDrawable(loadAssetBitmap(path))));
	}
	
	private void showSaveDialog(){
		// Back and outside touches cancel the dialog, with the same effect as Cancel: the panel
		// stays open.
		DefaultDialog builder=new DefaultDialog(activity);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setMessage(getString(R.string.dialog_save_options));
		builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK drops the stickers and closes the panel without going through saveSticker.
				// Cancel leaves the panel open.
				stickerView.c();
				closeStickerView();
			}
		});
		builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}
	
	/**保存贴图后的图片**/
	public void saveSticker(){
		if(stickerView.e()){
			closeStickerView();
		}else{
			// stickerView.d() is evaluated here on the UI thread; the task then only carries its
			// result to onPostExecute.
			new SaveImageTask().execute(stickerView.d());
		}
	}
	
	private final class SaveImageTask extends AsyncTask<Bitmap, Void, Bitmap>{
		
		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogBaseActivity.getLoadingDialog(getActivity(), R.string.applying_image, false);
			progressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			return params[0];//保存原图效果
		}

		/**
		 * 保存完成，合成后的Bitmap
		 */
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A null result leaves the panel open and the old bitmap untouched; only the progress
			// dialog is dismissed.
			if(result != null){
				// The old main bitmap is recycled before it is replaced, freeing its pixel memory
				// at once instead of waiting for garbage collection.
				if(activity.mainBitmap != null && ! activity.mainBitmap.isRecycled()){
					activity.mainBitmap.recycle();
				}
				activity.mainBitmap = result;//替换为贴图后的图片
				savedBitmap=result;
				activity.previewImage.setImageBitmap(result);
				activity.mainImage.setImageBitmap(activity.mainBitmap);//重新设置imageView
				// Called before closing, as in the OK branch of showSaveDialog.
				stickerView.c();
				Toast.makeText(activity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
				closeStickerView();
			}
		}
		
		/**
		 * From API 11 on, the framework calls this overload, and its super call also reaches the
		 * no-argument onCancelled, so dismiss can run twice. Dismissing a dialog that is already
		 * closed has no effect.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void onCancelled(Bitmap result) {
			super.onCancelled(result);
			progressDialog.dismiss();
		}

		protected void onCancelled() {
			super.onCancelled();
			progressDialog.dismiss();
		}
	}
	
	/**
	 * doInBackground reaches the fragment only through the fragment field, and onPreExecute shows
	 * dialog, so both must be set before execute.
	 */
	private final class LoadStickersTask extends AsyncTask<Integer, Void, Void>{
		StickerFragment fragment;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			fragment.stickers.clear();
			AssetManager am = fragment.getActivity().getAssets();
			try {
				String[] stickerPaths = am.list("stickers");
				for(String path:stickerPaths){
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
		}
		
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		//取消异步任务
		if(loadTask != null){
			// cancel(true) interrupts the worker if it is running and routes the task to
			// onCancelled instead of onPostExecute.
			loadTask.cancel(true);
		}
	}
	/**
	 * popupView, gridAdapter and popupGrid are created in onCreateView, so loadEmojiFolder must
	 * not be called before it.
	 */
	private View popupView;
	private BaseAdapter gridAdapter;
	private GridView popupGrid;
	public void loadEmojiFolder(String folder) {
		// measure(0,0) passes UNSPECIFIED specs, so the content reports its natural height. This
		// happens only while no height has been measured yet.
		if(popupView.getMeasuredHeight()==0){
			popupView.measure(0,0);
		}
		int [] location=new int[2];
		activity.bottomGallery.getLocationOnScreen(location);
		// Gravity 0 places the popup by screen coordinates so that its bottom edge meets the top
		// of bottomGallery. For example, a pager top at y=1500 and a popup height of 400 give
		// y=1100. The popup opens before the list is filled; notifyDataSetChanged below refreshes
		// it.
		emojiPopup.showAtLocation(activity.bottomGallery,0,0,location[1]-popupView.getMeasuredHeight());
		emojiPaths.clear();
		try {
			// AssetManager.list returns bare names, so the folder is prefixed: folder "a" and
			// entry "x.png" give "a/x.png". On IOException the list stays empty and the grid shows
			// no cells.
			String [] paths=activity.getAssets().list(folder);
			for (String s : paths) {
				emojiPaths.add(folder+ File.separator+s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		gridAdapter.notifyDataSetChanged();
	}
}
