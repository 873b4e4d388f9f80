/*
 * Animates the title logo with a periodic pulse: update waits INTERVAL frames, then steps frameNum
 * from 0 to BORDER_FRAME and restarts the wait, and draw turns frameNum into a cosine scale.
 * createData must run before draw.
 */
package com.selnelin.shimizuyudai_orbit.Game.State.Title;

import com.selnelin.shimizuyudai_orbit.Function.COLOR;
import com.selnelin.shimizuyudai_orbit.Function.Image;
import com.selnelin.shimizuyudai_orbit.Function.ImageManager;
import com.selnelin.shimizuyudai_orbit.Function.VECTOR2;

public class Rogo {
    private static final int BORDER_FRAME = 120;
    private static final int INTERVAL = 300;
    private Image image;
    private int frameNum = 0;
    private int cnt = INTERVAL;
    private float resistanceRad = 0.05235988f;

    // 更新処理
    public void update() {
        // One cycle is 300 waiting frames plus 120 pulse frames, and frameNum stays 0 during the
        // wait.
        if(cnt == 0) {
            frameNum++;
            if(frameNum == BORDER_FRAME) {
                frameNum = 0;
                cnt = INTERVAL;
            }
        } else {
            cnt--;
        }
    }

    // 描画処理
    public void draw() {
        VECTOR2 position = new VECTOR2();
        VECTOR2 scale = new VECTOR2();
        COLOR color = new COLOR();
        // 拡縮
        float Size = (0.05f * (float) Math.cos(frameNum * resistanceRad));
        // resistanceRad is π/60, so 120 frames span one cosine period: the scale is 1.0 at rest,
        // dips to 0.9 at frame 60 and returns to 1.0.
        scale.set(0.95f + Size, 0.95f + Size);
        position.set(540.0f, 450.0f);    // 位置
        image.draw(position, scale, 0, color);
    }

    // データ作成
    public void createData() {
        Image OriginalImage = ImageManager.takeOutImage("title.png");
        image = new Image(OriginalImage, new VECTOR2(), new VECTOR2(994.0f, 430.0f));
    }

    // 画像解放
    public void releaseImage() {
        if(image != null) { image.release(); image = null; }
    }
}
