/*
 * Draws the ImageView's drawable cropped to a centred circle, with an optional ring around it. The
 * constructor reads the border width and colour once from the XML attributes. Each onDraw turns
 * the drawable into a Bitmap, scales it to cover the inner circle, paints it through a new
 * BitmapShader, and then strokes the ring.
 */
package com.dorvalix.tgou.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvalix.tgou.R;

/**
 * 圆形头像：图片居中裁剪成圆形，外加一圈边框（app:border_width、app:border_color）。
 */
public class CircleImageView extends ImageView {

	/**
	 * Ring thickness in pixels; the default of 0 draws no ring and gives the picture the full
	 * radius.
	 */
	private int mBorderWidth;
	private int mBorderColor;
	/**
	 * This paint is reused across draws; only its shader changes on each frame.
	 */
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		// With the stroke style, drawCircle paints a ring centred on the given radius, which is
		// why the ring is drawn at the radius minus half the border width.
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// When the border is at least as wide as the radius, there is no room inside, so the
		// picture is skipped and only the ring is drawn.
		if (bitmap != null && radius > mBorderWidth) {
			float inner = radius - mBorderWidth;
			// Centre-crop: the larger scale makes the bitmap cover the circle's square on both
			// axes. For example, a 200x100 bitmap in a 100px view with a 10px border gives inner
			// 40 and scales of 0.4 and 0.8; the scale 0.8 turns the bitmap into 160x80, and the
			// extra width falls outside the circle.
			float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
			mMatrix.setScale(scale, scale);
			// Shifts the scaled bitmap so its centre lands on the view's centre; with the numbers
			// above, it moves by -30 and 10.
			mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(mMatrix);
			mBitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, inner, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables with no intrinsic size, such as colours, report -1, so width and height are
		// raised to at least 1; createBitmap rejects sizes of 0 or less.
		int w = Math.max(d.getIntrinsicWidth(), 1), h = Math.max(d.getIntrinsicHeight(), 1);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(b));
		return b;
	}
}
