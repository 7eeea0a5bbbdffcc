/*
 * Animation that turns a view about its vertical axis, stepping linearly from a start angle to an
 * end angle. It pins any angle at or beyond ±67 degrees to a full ±90-degree turn. initialize must
 * run before applyTransformation, because initialize creates the Camera that applyTransformation
 * uses. Each frame builds a camera matrix for the current angle, then shifts it so the turn
 * happens around (centerX, centerY).
 */
package com.symetor.comm;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**  
 * 横向翻转动画定义
 */  
public class Rotate3dAnimation extends Animation 
{  
    private final float fromDegrees;  
    private final float toDegrees;  
    private final float centerX;  
    private final float centerY;  
    private Camera camera;  
  
    // 第三、四个参数不使用
    public Rotate3dAnimation(float fromDegrees, float toDegrees,
            float x, float y, float centerX, float centerY) 
    {  
        this.fromDegrees = fromDegrees;  
        this.toDegrees = toDegrees;  
        this.centerX = centerX;  
        this.centerY = centerY;
    }  
  
    @Override  
    public void initialize(int width, int height, int parentWidth,
            int parentHeight) 
    {  
        super.initialize(width, height, parentWidth, parentHeight);  
        // The camera is created here rather than in the constructor, so applyTransformation would
        // hit a null camera if initialize had not run first.
        camera = new Camera();  
    }  
  
    @Override  
    protected void applyTransformation(float interpolatedTime, Transformation t) 
    {  
        final float fromDegrees = this.fromDegrees;  
        // The angle is interpolated linearly. For example, from 0 to 90 at interpolatedTime 0.5
        // gives 45, and at 0.75 gives 67.5.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;  
  
        final float centerX = this.centerX;  
        final float centerY = this.centerY;  
        final Camera camera = this.camera;  
  
        final Matrix matrix = t.getMatrix();  
        
        // Angles of -67 or less, or 67 or more, are not drawn at their true value. The view jumps
        // straight to edge-on (±90), so 67.5 from the example above is rendered as 90.
        if (degrees <= -67) {
            camera.save(); // 保存状态
            camera.rotateY(-90.0f);   
            camera.getMatrix(matrix); // 设置Matrix  
            camera.restore(); // 恢复状态
        }
        else if (degrees >= 67) {
            camera.save();
            camera.rotateY(90.0f);   
            camera.getMatrix(matrix);  
            camera.restore();
        }
        else {
            camera.save();  
            // Pushing the camera along z by centerX before rotating, and pulling it back
            // afterwards, turns the view around an axis set back in depth rather than around the
            // view plane.
            camera.translate(0.0f, 0.0f, centerX);   
            camera.rotateY(degrees);  
            camera.translate(0.0f, 0.0f, -centerX);   
            camera.getMatrix(matrix);  
            camera.restore();
        }

        // 调整中心位置  
        matrix.preTranslate(-centerX, -centerY);  
        matrix.postTranslate(centerX, centerY);  
    }  
}
