/*
 * An EditText that turns itself into a transparent, single-line name box: build it with a Context,
 * then call startup to set its input type, text size, width, position, hint and length limit.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Title.Advance.NameInput;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;

import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;

public class CustomEditText extends AppCompatEditText {
    /**
     * Must be called after construction. pos is applied as a translation, so it shifts the box
     * from wherever its parent lays it out, and setWidth(800) is in pixels.
     */
    public void startup(VECTOR2 pos, float textSize) {
        //フルキー
        setInputType(InputType.TYPE_CLASS_TEXT);
        //文字のサイズ
        setTextSize(textSize);
        //横幅
        setWidth(800);
        //座標移動
        setTranslationX(pos.x);
        setTranslationY(pos.y);
        //ヒントの設定
        setHint("8文字以内");
        //透明に
        setBackgroundColor(Color.TRANSPARENT);

        //8文字で文字の入力制限
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    public CustomEditText(Context context) {
        super(context);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
