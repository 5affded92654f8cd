/*
 * Builds a centered, dim-backed loading dialog whose image plays a frame animation. createDialog
 * creates the dialog, starts the animation and stores the dialog, its ImageView and the
 * AnimationDrawable in static fields, so stopAnimation and getImageView act on whichever dialog
 * was created last, no matter which instance they are called on. setMessage writes into the
 * message TextView of that same layout.
 */
package com.galreren.toolbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreren.buyer.R;

/**带动画的加载条
 *
 */
public class ProGressDialog extends Dialog {  
    
	/**
	 * One shared instance: each createDialog call replaces it.
	 */
	private static ProGressDialog proGressDialog;
	/**
	 * Set by createDialog and cleared by stopAnimation, so each stopAnimation call needs a
	 * createDialog call after the previous stop.
	 */
	private static AnimationDrawable animationDrawable;
	private static ImageView imageView;

	/**
	 * @return the imageView
	 */
	public static ImageView getImageView() {
		return imageView;
	}

	/**
	 * @param imageView the imageView to set
	 */
	public static void setImageView(ImageView imageView) {
		ProGressDialog.imageView = imageView;
	}

    public ProGressDialog(Context context) {
        super(context);
    }
 
    public ProGressDialog(Context context, int theme) {
        super(context, theme);
    }
 
    public static  ProGressDialog createDialog(Context context){
    	proGressDialog = new ProGressDialog(context,R.style.ProgressDialog);
    	proGressDialog.setContentView(R.layout.view_loading_layout);
        Window window = proGressDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes(); 
        // 0.6 darkens the screen behind the dialog to 60 percent of full dimming.
        params.dimAmount=0.6f;    //使dialog后面的界面显示变暗
        window.setAttributes(params);
	      
        //播放序列帧动画
        imageView = (ImageView) proGressDialog.findViewById(R.id.progress_anim_new_iv);
        imageView.setBackgroundResource(R.drawable.progress_anim_new);       
        // The cast holds because the resource set just above is a frame animation, which becomes
        // the view's background drawable.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();// start animation drawable

        //加载条居中显示
        proGressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        
        return proGressDialog;
    }
	 
    public void stopAnimation()
	{
		animationDrawable.stop();
		animationDrawable=null;
	}
 
	/**
	 * [Summary] <br>
	 * setMessage 提示信息
	 * 
	 * @param strMessage
	 * @return
	 * 
	 */
	public ProGressDialog setMessage(String strMessage) {
	    // Looks the view up in this dialog's layout; if it is absent the text is skipped, and
	    // returning this allows chained calls after createDialog.
	    TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);

	    if (tvMsg != null) {
	        tvMsg.setText(strMessage);
	    }

	    return this;
	}
	
	
}
