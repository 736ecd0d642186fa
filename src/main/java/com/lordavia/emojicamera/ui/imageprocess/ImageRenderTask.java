/*
 * Renders an edit off the UI thread. onPreExecute shows a loading dialog unless the activity is
 * finishing. doInBackground copies the source bitmap into a mutable ARGB_8888 bitmap and lets the
 * subclass draw its effect on it through drawOverlay. onPostExecute then passes the result to
 * onProcessed. The matrix given to drawOverlay is built from the main image view's current matrix,
 * whose nine values first pass through b and its c().
 */
package com.lordavia.emojicamera.ui.imageprocess;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;

import com.lordavia.emojicamera.ui.activitys.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.c.b;

/**异步绘制编辑后的图片**/
public abstract class ImageRenderTask extends AsyncTask<Bitmap, Void, Bitmap>{
	private Dialog progressDialog;

	private EditImageActivity activity;
	
	/**绘制完以后的回调**/
	public abstract void onProcessed(Bitmap result);
	
	/**绘制编辑效果，每个效果实现都不同**/
	public abstract void drawOverlay(Canvas canvas, Matrix imageMatrix);
	
	public ImageRenderTask(EditImageActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Showing a dialog over a finishing activity can fail with a window token error, so no
		// dialog is created in that case.
		if(! activity.isFinishing()){
			progressDialog = EditImageActivity.getLoadingDialog(activity, "图片处理中...", false);
			progressDialog.show();
		}
	}

	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		return renderEdited(params);
	}
	
	/**
	 * 渲染编辑后的图片
	 */
	protected Bitmap renderEdited(Bitmap... params) {
		// step1: get the transform values of src image
		Matrix imageMatrix = activity.mainImage.getImageViewMatrix();
		// step2: get the dst bitmap
		Bitmap srcBitmap = params[0];
		//获得与params[0]相同宽高的Bitmap
		Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap).copy(Bitmap.Config.ARGB_8888, true);
		// step3: draw src bitmap to dst bitmap
		Canvas canvas = new Canvas(dstBitmap);
		// Matrix.getValues fills all nine entries in row-major order, which is why the array has
		// length 9.
		float[] values = new float[9];
		imageMatrix.getValues(values);
		b sanned = new b(values)
				.c();
		// step4: get the Transform Matrix
		Matrix m = new Matrix();
		// setValues reads nine values, so sanned.a() must return an array of at least that length.
		m.setValues(sanned.a());
		// step5: update dst bitmap by different method
		drawOverlay(canvas, m);
		return dstBitmap;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCancelled(Bitmap result) {
		super.onCancelled(result);
		//Activity结束时不会创建弹窗
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

	protected void onCancelled() {
		super.onCancelled();
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// onProcessed runs on the UI thread before the dialog is dismissed, so the dialog stays
		// visible while the subclass applies the result.
		onProcessed(result);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	

}
