/*
 * Emulates a sound-and-light device. It scales a grid of image tiles to the screen, and taps on
 * the lever, buttons, switch, spheres, plate and shaft drive a small state machine held in bWait,
 * bLimitWait and bStormWait together with the selected switch nSelectSwitch. Each action creates a
 * MediaPlayer for its sound and chains the next step through completion listeners, often showing a
 * picture in the reused animation dialog and dismissing it when a sound ends. A shared Handler
 * posts delayed image changes: the button release, the delayed limit-break picture and the
 * self-reposting sphere blink that sphereChangeStop ends. onStop releases every player that is
 * still held, and onDestroy drops any pending handler work.
 */
package jp.com.PrisaLix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * One listener instance serves every clickable layout tile, the switch dialog's images and the
 * shaft, and onClick dispatches on the view ID.
 */
public class PrisaLixActivity extends Activity implements View.OnClickListener{
    private ImageView		img_lever1;
    private ImageView		img_lever2;
    private ImageView		img_lever3;
    private ImageView		img_switch;
    private ImageView		img_btn1;
    private ImageView		img_btn2;
    private ImageView		img_btn3;
    private ImageView		img_sphere1;
    private ImageView		img_sphere2;
    private ImageView		img_sphere3;
    private ImageView		img_sphere4;
    private ImageView		imageView;
    private ImageView		img_plate;
    private ImageView		img_shaft;
    /**
     * Holds only the most recently posted task, because setBtn, delayImage and sphereChangeStart
     * each overwrite it.
     */
    private Runnable    	runnable;
    
    /**
     * Each player field is null while idle. Code checks for null before stop and release, and sets
     * the field back to null afterwards, so later null checks treat it as free.
     */
    private MediaPlayer mp_meteor_ready				= null;		// 待機　チェンジ中（ライダーチェンジ、リミットブレイクの待機）
    private MediaPlayer mp_meteor_waiting			= null;		// 待機
    private MediaPlayer mp_meteor_henshin			= null;		// 変身	
    private MediaPlayer mp_meteor_on_ready			= null;		// ON　チェンジ中（リミットブレイク、ライダーチェンジ)
    private MediaPlayer mp_waiting_meteor			= null;		// リミットブレイク待機
    private MediaPlayer mp_limitbreak_trigger		= null;     // リミットブレイト　トリガー
    private MediaPlayer mp_limitbreak_meteor		= null;		// リミットブレイト　メテオ
    private MediaPlayer mp_switch_set				= null;     // Switch set
    private MediaPlayer mp_switch_unset				= null;     // Switch unset

    /**
     * Created on the thread that builds the activity, so posted runnables run on the UI thread and
     * may change views directly.
     */
    private Handler 	handler 						= new Handler();
    /**
     * One borderless dialog is reused for every effect picture: callers set imageView as its
     * content and show it, and completion listeners dismiss it.
     */
    private Dialog      m_AnimDlg						= null;
    private AlertDialog m_SwitchDlg					= null;
    
    /**
     * True from the lever pull until button 1 transforms. While it is set, the sphere, switch,
     * plate and shaft actions are all ignored.
     */
    private boolean     bWait							= false;
    /**
     * True while a limit break is armed and waiting for a sphere tap, or, in Storm mode, a second
     * shaft tap.
     */
    private boolean     bLimitWait						= false;
    /**
     * True while a Storm shaft sound plays, so further shaft taps are refused until it is cleared.
     */
    private boolean		bStormWait						= false;
    /**
     * bChangeFinish asks the blink runnable to stop at its next tick. bChangeState tells the
     * runnable which of its two images to show next.
     */
    private boolean		bChangeFinish					= false;
    private boolean		bChangeState					= false;
    
    /**
     * These values are used only as states of nSelectSwitch and as branch keys in onClick,
     * delayImage and sphereChangeStart.
     */
    private final int SWITCH_METEOR = 0;
    private final int SWITCH_ROCKET = 1;
    private final int SWITCH_ELEC   = 2;
    private final int SWITCH_FIRE   = 3;
    private final int SWITCH_STORM  = 4;
    
    private int nSelectSwitch = SWITCH_METEOR; 
    /**
     * Sets the order of images in the switch dialog. Each value also becomes the view ID of its
     * dialog image, which is what the switch cases in onClick match.
     */
    int switch_list[] = {R.drawable.switch_meteor,
				    	R.drawable.switch_storm,
				    	R.drawable.switch10,
				    	R.drawable.switch20,
				    	R.drawable.switch01};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // タイトルを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs after requestWindowFeature, because the platform requires window features to be
        // requested before content is set.
        setContentView(R.layout.main);
        
        // Built once and reused. Its no-title feature is requested before any content view is set
        // on it.
        m_AnimDlg = new Dialog(this , R.style.DialogEffect);
        m_AnimDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //-- 画像作成
        imageView = new ImageView(this);

        // Needs the views that setContentView just inflated.
        setLayout();
    }
    
    /**
     * Gives each grid tile one common size taken from the screen, keeping the 63 by 86 tile shape.
     * It also stores the tiles that react in fields and registers this listener on them.
     */
    private void setLayout(){
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);

    	int n_screenwidth = dm.widthPixels;
    	int n_screenheight = dm.heightPixels;

    	// 縦横比を基準に、縮小率を生成する
    	float wratio = (float)n_screenwidth / 443;
    	// Each ratio is the factor by which a 443 by 259 reference would have to grow to fill that
    	// axis.
    	float hratio = (float)n_screenheight / 259;

    	// 小さい値をAxisに設定し、90％にして、縦横比を崩れないように調整
    	if (wratio > hratio) {
    		// Keeping the smaller ratio makes the grid fit the tighter axis without stretching it.
    		wratio = hratio;
    	}

    	// Example: on a 1280x720 screen, wratio is 2.889 and hratio is 2.780, so 2.780 is kept.
    	// Tiles then become ceil(63*2.780*0.9)=158 pixels wide and ceil(86*2.780*0.9)=216 pixels
    	// high.
    	int newwidth = (int)Math.ceil((63 * wratio * 0.9) );
    	int newheight = (int)Math.ceil((86 * wratio * 0.9) );

        // Tiles with no behaviour are only resized and kept in locals. Tiles that react are also
        // stored in fields.
        ImageView  img_p100;
        img_p100 = (ImageView)findViewById(R.id.p100);
        img_p100.getLayoutParams().width = newwidth;
        img_p100.getLayoutParams().height = newheight;

        img_lever1 = (ImageView)findViewById(R.id.p101_lever1);
        img_lever1.getLayoutParams().width = newwidth;
        img_lever1.getLayoutParams().height = newheight;
        // Of the three lever tiles, only this one listens for taps. The other two only change
        // image along with it.
        img_lever2 = (ImageView)findViewById(R.id.p102_lever2);
        img_lever2.getLayoutParams().width = newwidth;
        img_lever2.getLayoutParams().height = newheight;
        img_lever2.setOnClickListener(this);
        img_lever3 = (ImageView)findViewById(R.id.p103_lever3);
        img_lever3.getLayoutParams().width = newwidth;
        img_lever3.getLayoutParams().height = newheight;
        
        ImageView  img_p104;
        img_p104 = (ImageView)findViewById(R.id.p104);
        img_p104.getLayoutParams().width = newwidth;
        img_p104.getLayoutParams().height = newheight;

        ImageView  img_p105;
        img_p105 = (ImageView)findViewById(R.id.p105);
        img_p105.getLayoutParams().width = newwidth;
        img_p105.getLayoutParams().height = newheight;
        
        img_switch = (ImageView)findViewById(R.id.p106_switch);
        img_switch.getLayoutParams().width = newwidth;
        img_switch.getLayoutParams().height = newheight;
        img_switch.setOnClickListener(this);
        
        img_btn1 = (ImageView)findViewById(R.id.p200_btn1);
        img_btn1.getLayoutParams().width = newwidth;
        img_btn1.getLayoutParams().height = newheight;
        img_btn1.setOnClickListener(this);
        
        // Button 2 has no listener. Its image changes only when button 1 is pressed.
        img_btn2 = (ImageView)findViewById(R.id.p201_btn2);
        img_btn2.getLayoutParams().width = newwidth;
        img_btn2.getLayoutParams().height = newheight;
        
        ImageView  img_p202;
        img_p202 = (ImageView)findViewById(R.id.p202);
        img_p202.getLayoutParams().width = newwidth;
        img_p202.getLayoutParams().height = newheight;

        // Spheres 1 to 3 all go through the same limit-break case in onClick.
        img_sphere1 = (ImageView)findViewById(R.id.p203_sphere1);
        img_sphere1.getLayoutParams().width = newwidth;
        img_sphere1.getLayoutParams().height = newheight;
        img_sphere1.setOnClickListener(this);

        img_sphere2 = (ImageView)findViewById(R.id.p204_sphere2);
        img_sphere2.getLayoutParams().width = newwidth;
        img_sphere2.getLayoutParams().height = newheight;
        img_sphere2.setOnClickListener(this);
        
        img_sphere3 = (ImageView)findViewById(R.id.p205_sphere3);
        img_sphere3.getLayoutParams().width = newwidth;
        img_sphere3.getLayoutParams().height = newheight;
        img_sphere3.setOnClickListener(this);
        
        ImageView  img_p206;
        img_p206 = (ImageView)findViewById(R.id.p206);
        img_p206.getLayoutParams().width = newwidth;
        img_p206.getLayoutParams().height = newheight;
        
        img_btn3 = (ImageView)findViewById(R.id.p300_btn3);
        img_btn3.getLayoutParams().width = newwidth;
        img_btn3.getLayoutParams().height = newheight;
        
        ImageView  img_p301;
        img_p301 = (ImageView)findViewById(R.id.p301);
        img_p301.getLayoutParams().width = newwidth;
        img_p301.getLayoutParams().height = newheight;
        
        ImageView  img_p302;
        img_p302 = (ImageView)findViewById(R.id.p302);
        img_p302.getLayoutParams().width = newwidth;
        img_p302.getLayoutParams().height = newheight;
        
        // Sphere 4 is not clickable, but it is one of the three tiles that the blink recolours,
        // along with spheres 1 and 2.
        img_sphere4 = (ImageView)findViewById(R.id.p303_sphere4);
        img_sphere4.getLayoutParams().width = newwidth;
        img_sphere4.getLayoutParams().height = newheight;
        
        ImageView  img_p304;
        img_p304 = (ImageView)findViewById(R.id.p304);
        img_p304.getLayoutParams().width = newwidth;
        img_p304.getLayoutParams().height = newheight;
        
        ImageView  img_p305;
        img_p305 = (ImageView)findViewById(R.id.p305);
        img_p305.getLayoutParams().width = newwidth;
        img_p305.getLayoutParams().height = newheight;
        
        ImageView  img_p306;
        img_p306 = (ImageView)findViewById(R.id.p306);
        img_p306.getLayoutParams().width = newwidth;
        img_p306.getLayoutParams().height = newheight;
        
        // Plate and shaft keep the size given by the layout and are not scaled.
        img_plate = (ImageView)findViewById(R.id.plate);
        img_plate.setOnClickListener(this);

        img_shaft = (ImageView)findViewById(R.id.shaft);
        // The shaft starts invisible, and Storm selection is the only action that shows it.
        img_shaft.setAlpha(0);
        // setOnClickListener makes a view clickable, so it goes first.
        img_shaft.setOnClickListener(this);
        img_shaft.setClickable(false);
    }

    /**
     * Dispatches on the view ID. The five switch-image IDs come from the picker dialog, and the
     * rest come from layout tiles. Any other ID does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        // スイッチ選択ダイアログの各スイッチ（IDはdrawableのリソースID）
        case R.drawable.switch01:
            img_plate.setImageResource(R.drawable.plate_01);
            nSelectSwitch = SWITCH_ROCKET;
            mp_switch_set = MediaPlayer.create(this, R.raw.switch_set);
            mp_switch_set.start();
            m_SwitchDlg.dismiss();
            img_shaft.setAlpha(0);
            img_shaft.setClickable(false);
            break;

        case R.drawable.switch10:
            img_plate.setImageResource(R.drawable.plate_10);
            nSelectSwitch = SWITCH_ELEC;
            mp_switch_set = MediaPlayer.create(this, R.raw.switch_set);
            mp_switch_set.start();
            m_SwitchDlg.dismiss();
            img_shaft.setAlpha(0);
            img_shaft.setClickable(false);
            break;

        case R.drawable.switch20:
            img_plate.setImageResource(R.drawable.plate_20);
            nSelectSwitch = SWITCH_FIRE;
            mp_switch_set = MediaPlayer.create(this, R.raw.switch_set);
            mp_switch_set.start();
            m_SwitchDlg.dismiss();
            img_shaft.setAlpha(0);
            img_shaft.setClickable(false);
            break;

        case R.drawable.switch_meteor:
            img_plate.setImageResource(R.drawable.plate_meteor);
            nSelectSwitch = SWITCH_METEOR;
            mp_switch_set = MediaPlayer.create(this, R.raw.switch_set);
            mp_switch_set.start();
            m_SwitchDlg.dismiss();
            img_shaft.setAlpha(0);
            img_shaft.setClickable(false);
            break;

        case R.drawable.switch_storm:
            // Storm reuses the Meteor plate picture. The visible shaft is what marks this mode.
            img_plate.setImageResource(R.drawable.plate_meteor);
            nSelectSwitch = SWITCH_STORM;
            mp_switch_set = MediaPlayer.create(this, R.raw.switch_set_storm);
            mp_switch_set.start();
            m_SwitchDlg.dismiss();
            // Storm の場合のみ Shaft を表示
            img_shaft.setAlpha(255);
            img_shaft.setClickable(true);
            break;

        case R.id.p102_lever2:
            // Pulling the lever during an armed limit break cancels it. All three limit-break
            // players are released, the blink stops and the shaft is freed.
            if (bLimitWait) {
                if( mp_waiting_meteor != null ){
                    mp_waiting_meteor.stop();
                    mp_waiting_meteor.release();
                    mp_waiting_meteor = null;
                }
                if( mp_limitbreak_trigger != null ){
                    mp_limitbreak_trigger.stop();
                    mp_limitbreak_trigger.release();
                    mp_limitbreak_trigger = null;
                }
                if( mp_limitbreak_meteor != null ){
                    mp_limitbreak_meteor.stop();
                    mp_limitbreak_meteor.release();
                    mp_limitbreak_meteor = null;
                }
                sphereChangeStop();
                // The stopped Storm sound will not complete, so this flag is cleared here instead
                // of in its listener.
                bStormWait = false;
            }

            // A second pull while waiting does nothing, so the ready sound plays once per cycle.
            if(!bWait){
            	//　チェンジ
                imageView.setImageResource(R.drawable.meteor_henshin);			// RIDER HenShin
                m_AnimDlg.setContentView(imageView);
                m_AnimDlg.show();
            	mp_meteor_ready = MediaPlayer.create(this, R.raw.meteor_ready);
            	mp_meteor_ready.start();
                // The waiting loop is created now but started only when the ready sound finishes,
                // so the two never overlap. If button 1 came first, it has dropped the loop and
                // its own completion closes the dialog.
                mp_meteor_waiting = MediaPlayer.create(this, R.raw.waiting);
                mp_meteor_ready.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    	if( mp_meteor_waiting != null ){
                    		mp_meteor_waiting.start();
                    		mp_meteor_waiting.setLooping(true);				// 繰り返し
                    		m_AnimDlg.dismiss();	// 変身の場合はダイアログ非表示
                    	}
                    }
                });
                // The lever tiles take their b images, and button 1 swaps them back.
                img_lever1.setImageResource(R.drawable.prisalix_x1_y0b);
                img_lever2.setImageResource(R.drawable.prisalix_x2_y0b);
                img_lever3.setImageResource(R.drawable.prisalix_x3_y0b);
            	bWait = true;
            }
            break;
            
        case R.id.p200_btn1:
            // The button tiles show their pressed images at once, and setBtn restores them 100 ms
            // later, whether or not a transformation follows.
            img_btn1.setImageResource(R.drawable.prisalix_x0_y1b);
            img_btn2.setImageResource(R.drawable.prisalix_x1_y1b);
            img_btn3.setImageResource(R.drawable.prisalix_x0_y2b);
            setBtn();
            // Acts only after a lever pull. The flag is cleared first, so a repeated tap cannot
            // start a second henshin sound.
            if(bWait){
            	bWait = false;
            	//　メテオ変身
            	if( mp_meteor_waiting != null ){
            		mp_meteor_waiting.stop();
            		mp_meteor_waiting.release();
            		mp_meteor_waiting = null;
            	}
            	mp_meteor_henshin = MediaPlayer.create(this, R.raw.henshin);
            	mp_meteor_henshin.start();
                img_lever1.setImageResource(R.drawable.prisalix_x1_y0);
                img_lever2.setImageResource(R.drawable.prisalix_x2_y0);
                img_lever3.setImageResource(R.drawable.prisalix_x3_y0);
                imageView.setImageResource(R.drawable.meteor_henshin2);			// RIDER HenShin 2
                m_AnimDlg.setContentView(imageView);
                m_AnimDlg.show();
                mp_meteor_henshin.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    	m_AnimDlg.dismiss();	// 変身の場合はダイアログ非表示
                    }
                });
            }
            break;
            
        case R.id.p203_sphere1:
        case R.id.p204_sphere2:
        case R.id.p205_sphere3:
            // リミットブレイクチェック（上記アイコンをクリックするとリミットブレイク表示モード）
            if(!bWait && bLimitWait){
                // The limit-break sound and picture depend on the selected switch. Rocket and
                // Storm both take the last branch.
                if (nSelectSwitch == SWITCH_METEOR ) {									// メテオ
                	mp_limitbreak_meteor = MediaPlayer.create(this, R.raw.limitbreak_meteor);
                	imageView.setImageResource(R.drawable.limitbreak_meteor);			// Meteor Limit Break
                }else if (nSelectSwitch == SWITCH_ELEC ) {								// エレク
                	mp_limitbreak_meteor = MediaPlayer.create(this, R.raw.limitbreak_elec);
                	imageView.setImageResource(R.drawable.limitbreak_elec);			// Elec Limit Break
                }else if (nSelectSwitch == SWITCH_FIRE ) {								// ファイア
                	mp_limitbreak_meteor = MediaPlayer.create(this, R.raw.limitbreak_fire);
                	imageView.setImageResource(R.drawable.limitbreak_fire);			// Fire Limit Break
                }else{
                	mp_limitbreak_meteor = MediaPlayer.create(this, R.raw.limitbreak_other);
                	imageView.setImageResource(R.drawable.limitbreak_meteor2);			// Meteor Limit Break
                }
                m_AnimDlg.setContentView(imageView);
                // The picture is shown before the trigger voice starts and stays up while it
                // plays.
                m_AnimDlg.show();

                if( mp_waiting_meteor != null ){
                    mp_waiting_meteor.stop();
                    mp_waiting_meteor.release();
                    mp_waiting_meteor = null;
                }
            	// The flag and the blink are cleared before the trigger starts, so further sphere
            	// taps are ignored until the switch or shaft arms again.
            	bLimitWait = false;
            	sphereChangeStop();

                //　リミットブレイクON　ボイス
            	mp_limitbreak_trigger = MediaPlayer.create(this, R.raw.limitbreak_trigger);
            	mp_limitbreak_trigger.start();
            	// Chains the trigger voice into the limit-break sound. For Rocket, the trigger
            	// picture stays up through both sounds. For the other switches, the dialog closes
            	// and delayImage shows a second picture 1800 ms later.
            	mp_limitbreak_trigger.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    	mp_limitbreak_meteor.start();
                    	if (nSelectSwitch != SWITCH_ROCKET) {
	                    	m_AnimDlg.dismiss();
	                    	delayImage();
                    	}
                    }
                });
            	
                //　Limit Break
            	mp_limitbreak_meteor.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    	m_AnimDlg.dismiss();	// ダイアログ非表示
                    }
                });
            }
            break;
            
        // The first tap prepares a waiting loop for the mode and plays its on-ready sound. A tap
        // while bLimitWait is set instead releases the loop and stops the blink.
        case R.id.p106_switch:
        	if(!bWait){
                // An existing loop is reused rather than replaced, for example one that the Storm
                // shaft created.
                if( mp_waiting_meteor == null ){
                    // Meteor and Storm share the same loop. Rocket takes the last branch.
                    if( nSelectSwitch == SWITCH_METEOR ){
                        mp_waiting_meteor = MediaPlayer.create(this, R.raw.waiting_meteor);
                    }else if( nSelectSwitch == SWITCH_STORM ){
                        mp_waiting_meteor = MediaPlayer.create(this, R.raw.waiting_meteor);
                    }else if( nSelectSwitch == SWITCH_ELEC ){
                        mp_waiting_meteor = MediaPlayer.create(this, R.raw.waiting_elec);
                    }else if( nSelectSwitch == SWITCH_FIRE ){
                        mp_waiting_meteor = MediaPlayer.create(this, R.raw.waiting_fire);
                    }else{
                        mp_waiting_meteor = MediaPlayer.create(this, R.raw.waiting_other);
                        
                    }
                }
 	        	if(!bLimitWait){
                    if( nSelectSwitch == SWITCH_METEOR ){
                        mp_meteor_on_ready = MediaPlayer.create(this, R.raw.meteor_on_ready);
                    }else if( nSelectSwitch == SWITCH_STORM ){
                        mp_meteor_on_ready = MediaPlayer.create(this, R.raw.meteor_on_ready_storm);
                        imageView.setImageResource(R.drawable.limitbreak_storm);			// Storm Limit Break Ready
                        m_AnimDlg.setContentView(imageView);
                        m_AnimDlg.show();
                    }else if( nSelectSwitch == SWITCH_ELEC ){
                        mp_meteor_on_ready = MediaPlayer.create(this, R.raw.elec_on_ready);
                    }else if( nSelectSwitch == SWITCH_FIRE ){
                        mp_meteor_on_ready = MediaPlayer.create(this, R.raw.fire_on_ready);
                    }else{
                        mp_meteor_on_ready = MediaPlayer.create(this, R.raw.switch_on_ready);
                    }
                    mp_meteor_on_ready.start();
                    mp_meteor_on_ready.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // For Storm, the on-ready sound only closes its picture. bLimitWait
                            // stays false and no loop starts, which leaves arming to the shaft.
                            if( nSelectSwitch == SWITCH_STORM ){
                                m_AnimDlg.dismiss();
                            }else{
                            	// For the other modes, the loop starts and the spheres blink.
                            	// bLimitWait is set only here, so a sphere tap during the on-ready
                            	// sound is ignored.
                            	mp_waiting_meteor.start();
                            	mp_waiting_meteor.setLooping(true);				// 繰り返し
                                sphereChangeStart();    
            	                bLimitWait = true;
                            }
                        }
                    });       
                }else{
                    
                    // Disarms the limit break: the loop is released, and the blink restores plain
                    // sphere images at its next tick.
                    if( mp_waiting_meteor != null ){
                        mp_waiting_meteor.stop();
                        mp_waiting_meteor.release();
                        mp_waiting_meteor = null;
                    }
                    bLimitWait = false;
                    sphereChangeStop();
                }
            }
    		break;

        case R.id.plate:	// Switchエリア
        	// リミットブレイク状態(bLimitWait)時のスィッチ切り替えは、Effect音は出さない
        	if(!bWait && !bLimitWait){
                // Plays the unset sound and opens the picker. The choice arrives later as a click
                // on one of the picker's images, with its drawable ID as the view ID.
                mp_switch_unset =  MediaPlayer.create(this, R.raw.switch_unset);
                mp_switch_unset.start();
                showSwitchDialog();			// Image switch dialog show start
        	}
        	break;

        case R.id.shaft:	// Shaftエリア
        	// bStormWait blocks further shaft taps until the current Storm sound's completion
        	// listener clears it, or the lever or onStop stops that sound.
        	if(!bWait && !bStormWait && nSelectSwitch == SWITCH_STORM){	// リミットブレイク（待機）
            	// Set before any sound starts, so a tap during the sound is refused. Each branch's
            	// completion listener clears it again.
            	bStormWait = true;
            	// With bLimitWait set (second tap), the Storm limit break fires. Without it (first
            	// tap), the shaft arms the limit break.
            	if (bLimitWait) {	// Storm リミットブレイク状態の場合
                    img_shaft.setImageResource(R.drawable.meteorstormshaft); // Storm shaft
                    if( mp_waiting_meteor != null ){
                    	mp_waiting_meteor.stop();
                    	mp_waiting_meteor.release();
                    	mp_waiting_meteor = null;
                    }
                    imageView.setImageResource(R.drawable.limitbreak_stormb); // Storm animation display
                    m_AnimDlg.setContentView(imageView);
                    m_AnimDlg.show();
                	mp_limitbreak_trigger = MediaPlayer.create(this, R.raw.limitbreak_storm_ok);
                	mp_limitbreak_trigger.start();
                	Toast.makeText(this, "メテオストームパニッシャー", Toast.LENGTH_LONG).show();
                	mp_limitbreak_trigger.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        	m_AnimDlg.dismiss();
                        	bStormWait = false;
                        }
                    });
            	} else {			// Storm リミットブレイク待機状態にない場合
                    img_shaft.setImageResource(R.drawable.meteorstormshaft2); // Storm shaft
                    // The waiting loop is created now but started only by the completion listener
                    // below, after the arming sound ends.
                    mp_waiting_meteor = MediaPlayer.create(this, R.raw.limitbreak_storm_waiting);
                    mp_limitbreak_meteor = MediaPlayer.create(this, R.raw.limitbreak_storm);
                	mp_limitbreak_meteor.start();
                	mp_limitbreak_meteor.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        	// A sphere or switch tap may have dropped the loop meanwhile.
                        	if( mp_waiting_meteor != null ){
                        		mp_waiting_meteor.start();
                        		mp_waiting_meteor.setLooping(true);				// 繰り返し
                        	}
                        	bStormWait = false;
                        }
                    });
            		
            	}
            	// The toggle happens here, once for both branches. The first tap therefore sets
            	// bLimitWait and the second clears it, and the flag stays true while armed even
            	// though the spheres do not blink in Storm mode.
            	bLimitWait = !bLimitWait;
        	}
        }
    }
    
    /**
     * Restores the three button tiles 100 ms after button 1 shows them pressed, which gives a
     * short press flash.
     */
    public void setBtn(){
        runnable = new Runnable(){
            public void run() {
                img_btn1.setImageResource(R.drawable.prisalix_x0_y1);
                img_btn2.setImageResource(R.drawable.prisalix_x1_y1);
                img_btn3.setImageResource(R.drawable.prisalix_x0_y2);
            }
         };
        handler.postDelayed(runnable, 100);
    }

    /**
     * After 1800 ms, shows the second limit-break picture for the selected switch. Rocket returns
     * without showing anything. nSelectSwitch is read when the task runs, not when it is posted.
     */
    public void delayImage(){
        runnable = new Runnable(){
            public void run() {
            	if (nSelectSwitch == SWITCH_METEOR) {	// Meteor limit break
            		imageView.setImageResource(R.drawable.limitbreak_meteorb);			// Meteor animation display
            	} else if (nSelectSwitch == SWITCH_STORM ){
            		imageView.setImageResource(R.drawable.limitbreak_stormb);	// Storm animation display
            	} else if (nSelectSwitch == SWITCH_ELEC   ){
            		imageView.setImageResource(R.drawable.limitbreak_elecb);	// Elec animation display
            	} else if (nSelectSwitch == SWITCH_FIRE   ){
            		imageView.setImageResource(R.drawable.limitbreak_fireb);	// Fire animation display
            	} else {
            		return;
            	}
            	m_AnimDlg.setContentView(imageView);
                m_AnimDlg.show();
            }
        };
        handler.postDelayed(runnable, 1800);
    }
    
    /**
     * Every 500 ms, the runnable switches spheres 1, 2 and 4 between a colour picked from the
     * switch and their plain images, then reposts itself. The tick that sees bChangeFinish
     * restores the plain images and resets bChangeState, so the next blink starts with the colour.
     * Example: started at 0 ms, the colour shows at 500 ms, plain at 1000 ms, colour at 1500 ms.
     */
    public void sphereChangeStart(){
    	// Cleared before the first tick, so this blink runs until the next sphereChangeStop.
    	bChangeFinish = false;
        runnable = new Runnable(){
            public void run() {
                if (!bChangeFinish) {
                    if (!bChangeState) {
                        // Meteor and Storm use blue, Elec yellow, Fire red and Rocket white.
                        if (nSelectSwitch == SWITCH_METEOR || nSelectSwitch == SWITCH_STORM) {
                            img_sphere1.setImageResource(R.drawable.prisalix_x3_y1_blue);
                            img_sphere2.setImageResource(R.drawable.prisalix_x4_y1_blue);
                            img_sphere4.setImageResource(R.drawable.prisalix_x3_y2_blue);
                        } else if (nSelectSwitch == SWITCH_ELEC) {
                        	img_sphere1.setImageResource(R.drawable.prisalix_x3_y1_yellow);
                            img_sphere2.setImageResource(R.drawable.prisalix_x4_y1_yellow);
                            img_sphere4.setImageResource(R.drawable.prisalix_x3_y2_yellow);                        	
                        } else if(nSelectSwitch == SWITCH_FIRE) {
                        	img_sphere1.setImageResource(R.drawable.prisalix_x3_y1_red);
                            img_sphere2.setImageResource(R.drawable.prisalix_x4_y1_red);
                            img_sphere4.setImageResource(R.drawable.prisalix_x3_y2_red);                        	
                        } else {
                        	img_sphere1.setImageResource(R.drawable.prisalix_x3_y1_white);
                            img_sphere2.setImageResource(R.drawable.prisalix_x4_y1_white);
                            img_sphere4.setImageResource(R.drawable.prisalix_x3_y2_white);
                        }
                    } else {
                        img_sphere1.setImageResource(R.drawable.prisalix_x3_y1);
                        img_sphere2.setImageResource(R.drawable.prisalix_x4_y1);
                        img_sphere4.setImageResource(R.drawable.prisalix_x3_y2);
                    }
                    bChangeState = !bChangeState;
                    handler.postDelayed(this, 500);
                } else {
                    img_sphere1.setImageResource(R.drawable.prisalix_x3_y1);
                    img_sphere2.setImageResource(R.drawable.prisalix_x4_y1);
                    img_sphere4.setImageResource(R.drawable.prisalix_x3_y2);
                    bChangeState = false;
                }
            }
         };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Only sets the flag. The blink ends at its next tick, up to 500 ms later, and that tick
     * restores the plain images.
     */
    private void sphereChangeStop() {
        bChangeFinish = true;
    }

    
    /**
     * Builds a horizontally scrolling row of the switch_list images, each clickable and routed to
     * onClick. The dialog is kept in m_SwitchDlg so the switch cases can dismiss it after a
     * choice.
     */
    private void showSwitchDialog(){
		// HorizontalScrollViewのインスタンスを生成
		HorizontalScrollView hsv = new HorizontalScrollView(this);
		// その中にLinearLayoutのインスタンスを生成
		LinearLayout l1 = new LinearLayout(this);
    	for (int i= 0;i<switch_list.length;i++){
			// ImageViewのインスタンスを生成
			ImageView img = new ImageView(this);
			// イメージリソースを設定
			img.setImageResource(switch_list[i]);
			// 画面押下を有効に
			img.setClickable(true);
			// The view ID equals the drawable resource ID, which is what the switch cases in
			// onClick match.
			img.setId(switch_list[i]);
			// ボタンがクリックされた時に呼び出されるコールバックリスナーを登録
			img.setOnClickListener(this);

			l1.addView(img);
    	}
		// HorizontalScrollViewにLinearLayoutを追加
		hsv.addView(l1);
		
		// ダイアログ呼び出し
		
		 m_SwitchDlg = new AlertDialog.Builder(this)
		            .setTitle("アストロスイッチを選択")
		            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
		                // Cancel does nothing itself. The dialog still closes, as dialog buttons
		                // do by default, and the previous switch stays selected.
		                public void onClick(DialogInterface dialog, int which) {

		                }
		            })

		            //setViewにてビューを設定します。
		            .setView(hsv)
		        	.create();
		 		 // Shown at once. A choice or Cancel closes it.
		 		 m_SwitchDlg.show();

    }
    
    /**
     * Every player is stopped, released and its field cleared, so the null checks elsewhere treat
     * it as idle. A stopped Storm sound never completes, so bStormWait is cleared here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 個々　待機音　解放
        if( mp_meteor_ready != null ){
        	mp_meteor_ready.stop();
        	mp_meteor_ready.release();
        	mp_meteor_ready = null;
        }
        if( mp_meteor_waiting != null ){
        	mp_meteor_waiting.stop();
        	mp_meteor_waiting.release();
        	mp_meteor_waiting = null;
        }
        if( mp_meteor_henshin != null ){
        	mp_meteor_henshin.stop();
        	mp_meteor_henshin.release();
        	mp_meteor_henshin = null;
        }
        if( mp_meteor_on_ready != null ){
        	mp_meteor_on_ready.stop();
        	mp_meteor_on_ready.release();
        	mp_meteor_on_ready = null;
        }
        if( mp_waiting_meteor != null ){
        	mp_waiting_meteor.stop();
        	mp_waiting_meteor.release();
        	mp_waiting_meteor = null;
        }
        if( mp_limitbreak_trigger != null ){
        	mp_limitbreak_trigger.stop();
        	mp_limitbreak_trigger.release();
        	mp_limitbreak_trigger = null;
        }
        if( mp_limitbreak_meteor != null ){
        	mp_limitbreak_meteor.stop();
        	mp_limitbreak_meteor.release();
        	mp_limitbreak_meteor = null;
        }
        if( mp_switch_set != null ){
        	mp_switch_set.stop();
        	mp_switch_set.release();
        	mp_switch_set = null;
        }
        if( mp_switch_unset != null ){
        	mp_switch_unset.stop();
        	mp_switch_unset.release();
        	mp_switch_unset = null;
        }
        bStormWait = false;
    }

    /**
     * The blinking reposts itself until stopped, so every pending runnable is dropped here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message queued on this handler, including the
        // button restore and the delayed picture.
        handler.removeCallbacksAndMessages(null);
    }

}
