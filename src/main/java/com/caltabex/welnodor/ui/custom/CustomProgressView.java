/*
 * Progress bar that draws a left and a right text label over itself and turns the glyphs white
 * where the progress covers them. onDraw first lets ProgressBar draw and then opens an offscreen
 * layer. Into that layer it draws both labels in purple, then a white rectangle as wide as the
 * progress using SRC_IN, so the white lands only on text pixels. Finally the layer is composited
 * back onto the bar. setPercent replaces the right label and moves progress to 1000.
 */
package com.caltabex.welnodor.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import com.caltabex.welnodor.R;

import kotlin.jvm.internal.Intrinsics;

public final class CustomProgressView extends ProgressBar {


    public final TextPaint leftPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint rightPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String leftText = "";
    public String rightText = "";
    public float textMargin = 0.0F;

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // The layer starts empty, so SRC_IN below keeps only pixels of the two labels and none of
        // the bar that super drew.
        canvas.saveLayer(new RectF(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight()), new Paint());
        // The baseline is centred vertically: half the height minus the average of descent and
        // ascent. With height 40, ascent -20 and descent 6, the baseline is 20 + 7 = 27.
        canvas.drawText(this.leftText, this.textMargin, (float)((int)((float)(this.getHeight() / 2) - (this.leftPaint.descent() + this.leftPaint.ascent()) / 2)), this.leftPaint);
        canvas.drawText(this.rightText, (float)this.getWidth() - this.textMargin, (float)((int)((float)(this.getHeight() / 2) - (this.rightPaint.descent() + this.rightPaint.ascent()) / 2)), this.rightPaint);
        // Filled part of the bar, drawn with SRC_IN over the layer
        RectF progressRect = new RectF(0.0F, 0.0F, (float)this.getProgress() * (float)this.getWidth() / (float)this.getMax(), (float)this.getHeight());
        // The fill width is progress/max of the view width, e.g. 500 of 1000 on a 300 px view
        // gives 150 px; max must be non-zero.
        canvas.drawRect(progressRect, this.progressPaint);
        canvas.restore();
    }

    public final void setPercent(String percent) {
        Intrinsics.checkNotNullParameter(percent, "percent");
        this.rightText = percent;
        if (Build.VERSION.SDK_INT >= 24) {
            // The animated overload exists from API 24; older versions jump straight to 1000.
            this.setProgress(1000, true);
        } else {
            this.setProgress(1000);
        }

        this.invalidate();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.leftPaint.setTextAlign(Paint.Align.LEFT);
        this.rightPaint.setTextAlign(Paint.Align.RIGHT);
        this.progressPaint.setColor(Color.WHITE);
        this.progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        float textSize = this.getResources().getDimension(R.dimen.text_size_progress);
        this.textMargin = this.getResources().getDimension(R.dimen.margin_text_progress);
        if (context != null) {
            Typeface font = ResourcesCompat.getFont(context, R.font.outfit_medium);
            this.rightPaint.setTypeface(font);
            this.leftPaint.setTypeface(font);
            int color = context.getColor(R.color.purple);
            this.rightPaint.setColor(color);
            this.leftPaint.setColor(color);
        }
        this.rightPaint.setTextSize(textSize);
        this.leftPaint.setTextSize(textSize);
    }
}
