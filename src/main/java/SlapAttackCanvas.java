/*
 * Runs a single-screen game in which the player picks an attack from a three-row scrolling list
 * and fires its sound and animation at once, after a fixed 0:05 countdown that then waits for the
 * next input, or after a countdown of up to 5:59 set by the player. A render thread repaints
 * without pause, and each paint draws the base screen and then at most one overlay chosen by a
 * chain of boolean flags. The timer overlays advance the countdown from inside paint, while key
 * and touch handlers switch the flags and edit the shared minutes, seconds and tick fields. Text
 * is drawn from bitmap glyph sheets indexed through a character map read from a resource, and two
 * use counters persist in a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class SlapAttackCanvas extends Canvas implements Runnable {

	/**
	 * Seeded from the canvas size at construction and refreshed on every paint call, together with
	 * layoutWidth and layoutHeight.
	 */
	public int canvasWidth = getWidth();
	public int canvasHeight = getHeight();
	/**
	 * Selects the view: only value 0 has a case in paint, and the key and touch handlers also act
	 * only when it is 0.
	 */
	public  int screen = 0;
	/**
	 * Counts touch presses of the short-countdown button; from the fourth press on, the buy prompt
	 * appears instead of the alert. Restored and saved together with bombCount by syncRecordStore.
	 */
	public int shakeCount=0;
	/**
	 * Same limit as shakeCount for the set-your-own-timer button: presses 1 to 3 open the setup
	 * overlay, later ones the buy prompt.
	 */
	public int bombCount=0;

	/**
	 * Assigned in the constructor before loadImages, because loadCharMap reaches readResource,
	 * which loads through this reference and would fail while it is still null.
	 */
	public static SlapAttackCanvas instance;
	/**
	 * Host MIDlet, used for application properties, opening the purchase link and ending the
	 * application.
	 */
	public static Burp midlet;

    public int progress=0;
    /**
     * Raised by each playSound call, even one whose player fails; on every third call (3, 6, 9
     * ...) a delayed progress report is scheduled.
     */
    public int soundCounter = 0;
	/**
	 * At most one player is held: playSound deallocates and closes the previous one before
	 * creating the next, and stopPlayer halts it when the canvas is hidden.
	 */
	public Player player;
	public Image overlayImage    = null;
	public Image sensorImage     = null;
	public Image[] slapImages    = null;
	public Image font            = null;
	public Image colorFont       = null;
	public Image greenFont       = null;
	public Image timerFont       = null;

	public Image startButton     = null;
	public Image cancelButton    = null;
	public Image backgroundImage = null;

	public Image infoImage       = null;
	public Image exitImage       = null;

	/**
	 * The render thread keeps looping while this is 0; being static, it is shared by every
	 * instance.
	 */
	public static int running    = 0;
    public Thread gameThread;
    /**
     * Each '^' forces a line break in drawWrappedText.
     */
    public String unsupportedMessage = "Game does not^support this^mode. Kindly^slide back^to resume.";


	/**
	 * Menu entries are shown three at a time from menuOffset. The empty first entry and the three
	 * empty trailing ones keep that window in range, since menuOffset stops at attackCount - 5 =
	 * 14, whose window covers indices 14 to 16.
	 */
	public String slapNames[] = {"",
			                     "Baby Slap",
			                     "Birdy Whack",
			                     "Ear Drum Crackle",
			                     "Beat Da Baby",
				                 "Glass Wip",
				                 "On the floor",
				                 "Gone with da Wind",
				                 "Toony Slap",
				                 "Painful",
				                 "Public Mockery",
				                 "Sudden Strike ",
				                 "Suppression",
				                 "One,s Not Enough",
				                 "Teeth Off",
				                 "Windy Whack",
				                 "",
				                 "",
				                 ""

								};
    /**
     * Top row of the visible list and the number of the sound file played, kept between 0 and
     * attackCount - 5 by the key and drag handlers.
     */
    public int menuOffset           = 0;
    /**
     * Animation counter: reset to 0 on a trigger and raised before each animated paint up to 19.
     * Values below 8 pick a slap image and multiples of 3 flash the sensor image; the starting
     * value 1 is neither.
     */
    public int slapFrame            = 1;

	public int listYOffset          = 10;
	public boolean showBuyFullPrompt= false;
    public boolean showExitPrompt   = false;
    public boolean showInfo         = false;
	/**
	 * Markup read by drawWrappedText: '^' breaks a line, a leading '~' switches that line to font
	 * style 0, and '#' is handled while the info overlay is shown.
	 */
	public String infoText          = " ^~About ^Slap Attack "+
	                                   "^v # ^August 2010"+
	                                   "^Acme Interactive Inc. ^(c) Acme Interactive Inc. 2010. "+
				                       "^All Rights Reserved. Developed by Team^Northwind."+
				                       "^support@acme."+
				                       "^example^www.acme.example"+
	                                    "^"+
                                       "^~CREDITS"+
	                                   "^~CEO^Alex Carter"+
	                                   "^~COO^Jamie Brooks"+
	                                   "^~STUDIO HEAD^Morgan Hale"+
	                                   "^~PROJECT MANAGER^Taylor Reed "+
	                                   "^~LEAD DEVELOPER^Jordan Blake"+
	                                   "^~ART LEAD^Casey Rowe"+
	                                   "^~ARTISTS^Riley Stone"+
	                                   "^~GAME DESIGNER^Drew Parker"+
	                                   "^~QA LEAD^Sam Ellis"+
	                                   "^~QUALITY ASSURANCE^Chris Lane"+
	                                   "^~SOUND^Robin Hayes"+
	                                   "^~SPECIAL THANKS^Jesse Quinn";

    /**
     * Countdown state shared by the setup, timer and alert overlays: minutes 0 to 5, seconds 0 to
     * 59, and tick stepping from 9 towards 0 within each second.
     */
    private int minutes=0;
    private int seconds=30;
    private int tick = 9;
    private long currentTime;
    private long lastTime;
    public boolean showAlert        = false;
    /**
     * Set when an alert countdown ends; the next key or touch plays the selected sound and clears
     * it.
     */
    public boolean soundPending     = false;


    public String bombDescription       = "Use the Slap Stick Sensor to strike your victim with a surprise attack. "+
										   "Simply set the time and wait for them to interact and get Whaccccked!";
    public boolean showBomb             = false;
    public boolean showTimer            = false;
    public Image upArrowImage           = null;
    public Image downArrowImage         = null;
    public String timerDescription      = "This is a time based attack. Set the timer and it will strike your victim at the end of the countdown.";
    /**
     * Always the inverse of adjustSeconds: both flip together in keyPressed, and this flag picks
     * which column's arrows drawBombScreen outlines in red.
     */
    private boolean minutesHighlighted  = false;
    private boolean adjustSeconds       = true;
    public boolean showSlapAnimation    =false;
    /**
     * Drag origin recorded by pointerPressed; pointerDragged compares pointerY against it.
     */
    public int pointerStartY=0;
	public int pointerY=0;
	public boolean pointerReady = true;
	/**
	 * Field initialisers run in textual order, so this reads the finished slapNames array and
	 * equals 19.
	 */
	public int attackCount = slapNames.length;
	/**
	 * Base widths added into the glyph width tables; they are declared before those tables so they
	 * already hold their values when the table initialisers run.
	 */
	public int commonBase = 8;
	public int fontBase = 7;
	public int timerBase = 26;
	/**
	 * Cell size of the current glyph sheet. drawText overwrites it on each call, and
	 * drawWrappedText reads whatever the previous drawText call left (16 before any call) to
	 * estimate line widths.
	 */
	private int cellWidth=16;
	private int cellHeight = 16;
	/**
	 * Width from the latest measureText call inside drawText, at nine pixels per character.
	 */
	public int textWidth;

	/**
	 * Counters are restored from storage first, then images and the character map load, and the
	 * render thread starts last, after all resources have been requested.
	 */
	public SlapAttackCanvas(Burp m) {
		syncRecordStore((byte)0);
		setFullScreenMode(true);
		SlapAttackCanvas.midlet = m;
		instance = this;
		loadImages();
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Stops playback only while the player is running; any exception from the player is ignored.
	 */
	private final void stopPlayer(){
		try{
		if (player != null && player.getState() == Player.STARTED)
			player.stop();
		}catch(Exception e){}
	}

    /**
     * Replaces the current player with one for the resource named by soundIndex plus '.mp3' (index
     * 3 plays /3.mp3) and starts it. On failure the error is printed and player is left null or
     * unstarted.
     */
    private final void playSound(int soundIndex){
    	System.out.println("inside this");
    	soundCounter++;
		try{
			try{
					if(player!=null){
						player.deallocate();
						player.close();
						player = null;
					}
			}catch(Exception e){}

			// realize and prefetch run on the calling thread before start, so this call blocks
			// until the audio is ready.
			player = Manager.createPlayer(getClass().getResourceAsStream("/"+ soundIndex+".mp3"), "audio/mpeg");
		    player.realize();
		    player.prefetch();
	    	player.start();
	    	if(soundCounter%3==0){
	    		scheduleProgressUpdate();
	    	}

		}catch(Exception e){
			System.out.println("Exception at Play Sound"+e);

		}
    }

	/**
	 * Each image loads only while its field is null, so a repeated call keeps the earlier ones.
	 * All loads share one try block, so the first failing resource skips every later image and the
	 * character map.
	 */
	private final void loadImages() {
	  try{
		if(overlayImage==null){
			overlayImage = Image.createImage("/OVERLAY.png");
		}
		if(sensorImage==null){
			sensorImage = Image.createImage("/sensor.png");
		}
		if(slapImages==null){
			slapImages = new Image[8];
			for(int count=0;count<8;count++){
				// Slap frames come from /1.png to /8.png and sit at indices 0 to 7.
				slapImages[count] = Image.createImage("/"+(count+1)+".png");
			}
		}
		if(colorFont==null){
			colorFont = Image.createImage("/colorFont.png");
		}
		if(font==null){
			font = Image.createImage("/font.png");
		}
		if(greenFont==null){
			greenFont = Image.createImage("/GreenFont.png");
		}
		if(timerFont==null){
			timerFont = Image.createImage("/timerFont.png");
		}
		if(startButton==null){
			startButton = Image.createImage("/Start.png");
		}
		if(cancelButton==null){
			cancelButton = Image.createImage("/Cancel.png");
		}
		if(backgroundImage==null){
			backgroundImage = Image.createImage("/BG.png");
		}
		if(infoImage==null){
			infoImage = Image.createImage("/info.png");
		}
		if(exitImage==null){
			exitImage = Image.createImage("/exit.png");
		}
		// Loaded last; drawText needs charMap for every glyph lookup.
		loadCharMap();

	  }catch(Exception e){
		  System.out.println("Exception at Load Images"+e);
	  }
	}

	/**
	 * serviceRepaints blocks until the queued paint finishes, so the loop runs once per paint, and
	 * the 50 ms sleep in drawMainScreen sets its pace during the animation. Any exception ends the
	 * loop for good.
	 */
	public final void run() {
		// Render loop; keeps repainting while running is 0.
    	try{
    	  while (running == 0) {
    	      repaint();
    		  serviceRepaints();
    	  }
    	}catch(Exception e){}
    }

	public final void paint(Graphics g) {
	  // Any width other than 240 gets a white screen with the unsupported-mode message instead of
	  // the game. The layout fields are updated first so that the message wraps to the real width.
	  if (getWidth()!=240){
		  layoutWidth  = getWidth();
		  layoutHeight = getHeight();
		  canvasWidth  = getWidth();
		  canvasHeight = getHeight();
		  g.setColor(0xffffff);
		  g.fillRect(0,0, getWidth(), getHeight());
		  drawWrappedText(g,unsupportedMessage, getWidth()-20, 150,  70,17);
		 return;

	  }
	  layoutWidth  = getWidth();
	  layoutHeight = getHeight();
	  canvasWidth  = getWidth();
	  canvasHeight = getHeight();

      switch(screen) {

		  case 0:
	          drawMainScreen(g);
		      break;
	  }
	}// End paint method

	/**
	 * Draws the base screen, then at most one overlay: the first true flag in the order setup,
	 * running timer, alert, exit prompt, info, buy prompt. The timer and alert branches also
	 * advance the countdown, so time passes only while paint runs.
	 */
	private final void drawMainScreen(Graphics g){

	   g.setColor(0xffffff);
	   g.fillRect(0, 0, canvasWidth, canvasHeight);
	   g.drawImage(overlayImage, 0, 0, 20);

 	   // Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER in MIDP Graphics; the last two arguments
 	   // select font style 2 and font type 2.
 	   drawText(g,"* INFO", 10, 5,20,2,2);

 	   drawText(g,"\u00C4 EXIT",175, 5,17,2,2);


 	   // During the animation, slapFrame values 3, 6, 9 and so on up to 18 show the sensor image;
 	   // outside it slapFrame rests at 1 or 19, neither a multiple of 3.
 	   if(slapFrame%3==0){
 	     g.drawImage(sensorImage, 11, 86, 20);
  	   }

    	int charCount = 0;
    	int widthX    = 0;
   	// Rows at y 149, 179 and 209 show slapNames[menuOffset] to slapNames[menuOffset + 2]. The x
   	// passed already subtracts an estimate of four pixels per character, and anchor 17 then makes
   	// drawText subtract half the measured width as well.
   	for (int i=0;i<3;i++){
	       charCount = slapNames[menuOffset+i].length();
	       widthX = ((getWidth()-(charCount*4))/2);
	       drawText(g,slapNames[menuOffset+i], widthX+5, 139+(i*30)+listYOffset,17,2,2);
	    }


	   /* ANIMATION BEGIN*/

   	 if(showSlapAnimation){
            try{
             // Pauses paint 50 ms per animated frame, which paces the animation on the render
             // thread.
             Thread.sleep(50);
            }catch(Exception e){}
 			// The frame advances before it is drawn. Frames 8 to 19 draw no slap image but keep
 			// the sensor flashing until advanceSlapFrame clears the flag.
 			advanceSlapFrame();
	        if(slapFrame<8){
		         g.drawImage(slapImages[slapFrame], 54, 212, 20);
		     }
		}
	   /* ANIMATION END*/



	 if(showBomb){

				   drawBombScreen(g);
	  	 }else if(showTimer){

		          drawTimerScreen(g);
		          updateTimer();
	     }else if(showAlert){

			  drawAlertScreen(g);updateTimer();
		 }else if(showExitPrompt){
			 drawExitPrompt(g);
		 }else if(showInfo){
			 drawInfoScreen(g);
		 }else if(showBuyFullPrompt){
			 drawBuyFullPrompt(g);
		 }



	}

	/**
	 * Button positions match the touch boxes in pointerPressed: cancel at x 20 to 70 and purchase
	 * at x 245 to 295, both at y 355 to 390.
	 */
	private final void drawBuyFullPrompt(Graphics g){
		g.drawImage(backgroundImage, 5, 70, 20);

		 drawText(g,"Buy full Version ", 170,220,17,1,0);

		   g.drawImage(cancelButton, 20, 355, 20);
		   g.drawImage(startButton, 245, 355, 20);
	}

	/**
	 * Cancel at (15, 220) and confirm at (175, 220) line up with the touch boxes that close the
	 * prompt or save and exit.
	 */
	private final void drawExitPrompt(Graphics g){
		g.drawImage(backgroundImage, 5, 20, 20);

		 drawText(g,"Do you want ", layoutWidth/2, 120,17,1,0);
		 drawText(g,"to really Exit?", layoutWidth/2, 140,17,1,0);

		   g.drawImage(cancelButton, 15, 220, 20);
		   g.drawImage(startButton, 175, 220, 20);
	}

	 /**
	  * Scroll position in lines, shared by every drawWrappedText call, which clamps it. Because it
	  * is static and shared, the setup and alert descriptions are drawn with the same value;
	  * opening the info overlay resets it to 0.
	  */
	 public static int infoScroll = 0;
	private final void drawInfoScreen(Graphics g){
		g.drawImage(backgroundImage, 5, 20, 20);

		 drawText(g,"INFO ", layoutWidth/2, 40,17,0,0);
		 // Five visible lines, drawn at y 60, 75, 90, 105 and 120.
		 drawWrappedText(g,infoText, layoutWidth-100, 5,50,17);

		 g.drawImage(startButton, 93, 200, 20);

	}

	/**
	 * Called from paint, so its pace depends on the paint rate. A tick is spent when more than 100
	 * ms have passed since lastTime, but lastTime is refreshed only while tick stays above 0. When
	 * tick reaches 0, a second is taken (or a minute, with seconds rolling to 59) and tick resets
	 * to 9 without refreshing lastTime, so the next call spends a tick at once. Each shown second
	 * therefore lasts about eight 100 ms steps.
	 */
	private final void updateTimer(){
		currentTime = System.currentTimeMillis();
	    if(currentTime-lastTime>100){
	    	tick--;

		 if(tick<=0){
               if(tick==0){
            	   if(seconds==0){
            		   // At 0:00 with tick 0 the countdown ends. Alert mode arms soundPending;
            		   // timer mode plays the sound at once when enabled and closes its overlay.
            		   // tick stays at 0, and the inner tick == 0 test keeps a later negative tick
            		   // from acting again.
            		   if(minutes==0){

            			   if(showAlert){
            				   showAlert = false;
            				   soundPending = true;
            			   }else{
            			     if(soundEnabled){
            				  playSound(menuOffset);
            				 }
	            			   showTimer = false;
	            			   System.out.println("FART ON TIME SOUND PLAYING");
            			   }
            		   }else{
            			   System.out.println("TIMER GOES TO 1 MINUTE MINUS");
            			   minutes--;
            			   seconds=59;
               		       tick = 9;
            		   }
            	   }else{
	            		     seconds--;
	            		     tick = 9;
            	   }
               }

           }else{
        	   lastTime = currentTime;
         }

	    }

	}

	/**
	 * Alert mode always starts at 0:05, since both paths that set showAlert set seconds to 5, so
	 * the '0' prefix yields two digits.
	 */
	private final void drawAlertScreen(Graphics g){

		g.drawImage(backgroundImage, 5, 20, 20);
	    // Ten lines starting at y 40.
	    drawWrappedText(g,bombDescription, (layoutWidth+150+30),10,30,17);

 		 drawText(g,"0"+seconds, 95,175,20,0,1);
	    g.drawImage(cancelButton, 100, 215, 20);
	}

	/**
	 * Shows minutes, seconds and tick as two-digit groups; minutes never exceed 5, so a fixed '0'
	 * prefix is enough for them.
	 */
	private final void drawTimerScreen(Graphics g){

		g.drawImage(backgroundImage, 5, 20, 20);
     	drawText(g,"0"+minutes, 30,130,20,0,1);
     	drawText(g,":", 78,130,20,0,1);
         // Starting the countdown with the right soft key subtracts one second first, so when
         // seconds is 0 (for example 1:00) it becomes -1. It is clamped here, before updateTimer
         // runs later in the same paint.
         if(seconds<0){
                   seconds=0;
             }
         if(seconds<10){
        	 drawText(g,"0"+seconds, 100,130,20,0,1);
         }else{
        	 drawText(g,""+seconds, 100,130,20,0,1);
         }

    	  drawText(g,":", 148,130,20,0,1);

		     if(tick<10){
		    	 drawText(g,"0"+tick, 170,130,20,0,1);
		     }else{
		    	   drawText(g,""+tick, 170,130,20,0,1);
		     }
	   g.drawImage(cancelButton, 93, 220, 20);
	}

	/**
	 * The arrow images load on first display and are kept afterwards; load failures are ignored.
	 */
	private final void drawBombScreen(Graphics g){
		try{
		if(upArrowImage==null){
			upArrowImage = Image.createImage("/UpArrow.png");
		}
		if(downArrowImage==null){
			downArrowImage = Image.createImage("/DownArrow.png");
		}
		}catch(Exception e){}
		g.drawImage(backgroundImage, 5, 20, 20);

		drawWrappedText(g,timerDescription,  (layoutWidth+225),10,25,17);

		g.drawImage(cancelButton, 15, 225, 20);
		g.drawImage(startButton, 175, 225, 20);

		drawText(g,"MINUTE", 60,120,20,1,0);

 		drawText(g,""+minutes, 70,165,20,0,1);


		 drawText(g,"SECONDS", 140,120,20,1,0);

		 if(seconds<10){
		  drawText(g,"0"+seconds, 140,165,20,0,1);
		 }else{
			 drawText(g,""+seconds, 140,165,20,0,1);
		 }




		// The red outlines start one pixel before the arrow images of the column that the up and
		// down keys change.
		if(minutesHighlighted){
			g.setColor(0xff0000);
			g.drawRect(69, 134, 26, 26);
		    g.drawRect(69, 206, 26, 26);
		}else{
			 g.setColor(0xff0000);
			g.drawRect(149, 134, 26, 26);
		    g.drawRect(149, 206, 26, 26);
		}

		// Arrow positions match the touch boxes in pointerPressed: x 70 to 95 and 150 to 175, y
		// 135 to 160 and 207 to 232.
		g.drawImage(upArrowImage, 70, 135, 20);
		g.drawImage(downArrowImage, 70, 207, 20);

		g.drawImage(upArrowImage, 150, 135, 20);
		g.drawImage(downArrowImage, 150, 207, 20);

	}

	/**
	 * Counts slapFrame up to 19 and clears showSlapAnimation once it gets there, leaving slapFrame
	 * at 19.
	 */
	private final void advanceSlapFrame(){
        if(slapFrame<19){
           slapFrame++;
        }else{
           showSlapAnimation = false;
        }
	}

    /**
     * Acts only on screen 0 and routes each press to the first matching state: setup, pending
     * alert sound, timer or alert, exit prompt, info, then the main list. Every press ends with a
     * repaint.
     */
    public final void  keyPressed(int key){

    	if(screen == 0){

    			if (showBomb) {

					switch (key) {

					  case -1:
					  case '2':// up
							// Up raises seconds to 59 and then rolls into minutes, so 0:59 becomes
							// 1:00 and 5:59 stays. With the minutes column selected, only minutes
							// rise, up to 5.
							if (adjustSeconds) {
								if (seconds != 59) {
									seconds++;
								} else {
									if (minutes != 5) {
										minutes++;
										seconds = 0;

									}
								}
							} else {
								if (minutes != 5) {
									minutes++;
								}
							}
							break;

					  case -2:
					  case '8':// down
							if (adjustSeconds) {
								// Down borrows a minute once seconds is 1 or less: 2:01 becomes
								// 1:59, while 0:01 stays.
								if (seconds > 1) {
									seconds--;
								} else if (minutes != 0) {
									minutes--;
									seconds = 59;
								}
							} else {
								if (minutes != 0) {
									minutes--;
								}
							}
							break;

					  // Left and right do the same thing: toggle between the seconds and minutes
					  // columns, keeping minutesHighlighted the inverse of adjustSeconds.
					  case -3:
					  case '4':
							if (adjustSeconds) {
								adjustSeconds = false;
								minutesHighlighted = true;
							} else {
								adjustSeconds = true;
								minutesHighlighted = false;
							}

							break;

					  case -4:
					  case '6':
							if (adjustSeconds) {
								adjustSeconds = false;
								minutesHighlighted = true;
							} else {
								adjustSeconds = true;
								minutesHighlighted = false;
							}

							break;

					  case -6:// LEFT SOFT KEY
							showBomb  = false;
							showTimer = false;
							break;

					  case -7:// RIGHT SOFT KEY
							showBomb  = false;
							showTimer = true;
							// One second is taken before the countdown shows, so the default 0:30
							// starts as 0:29 with tick 9.
							seconds--;
							break;

					}

				} else if(soundPending){
					        if(soundEnabled){
							 playSound(menuOffset);
					        }
							soundPending = false;
							System.out.println("FART SHAKE SOUND PLAYING");
				}else if(showTimer || showAlert){

					switch (key) {

					  case -5:
							showTimer = false;
							showAlert = false;
							System.out.println("ALL CANCEL BUTTON PRESSED");
							break;

					}
				}else if(showExitPrompt){
					switch (key) {

					  case -6:
						   showExitPrompt = false;
						   // Cancelling the exit prompt with this key also schedules a progress
						   // report.
						   scheduleProgressUpdate();
						   break;

					  case -7:
						   showExitPrompt = false;
						   midlet.destroyApp(true);
						   break;

					}

				}else if(showInfo){

					 switch (key) {
					  case -1:

						  // Unbounded here; drawWrappedText clamps it on the next paint.
						  infoScroll--;
						  break;
					  case -2:

						  infoScroll++;
						  break;
					  case -5:

						  showInfo = false;
						  break;
					}

				}

				else {

					// '#' and '*' open the exit prompt and the info overlay; the switch below
					// still runs but has no case for them.
					if (key == '#') {
						System.out.println("EXIT BUTTON PRESSED");
						showExitPrompt = true;
					} else if (key == '*') {
						System.out.println("INFO BUTTON PRESSED");
						showInfo = true;
						infoScroll = 0;
					}

					switch (key) {

					  case -2:
					  case '8':// Down
							// Stops at attackCount - 5 so the three-row window never reads past
							// the end of slapNames.
							if (menuOffset < attackCount - 5) {

								menuOffset++;
							}

							break;

					  case -1:
					  case '2':// Up
							if (menuOffset != 0) {

								menuOffset--;

							}

							break;

					  // Select starts the animation from frame 0 and plays the sound numbered by
					  // menuOffset.
					  case -5:
							showSlapAnimation = true;
							slapFrame = 0;
							if (soundEnabled) {
								playSound(menuOffset);
							}

							break;

					  // Alert mode: a fixed 0:05 countdown, after which the next input plays the
					  // sound.
					  case -6:// alert
							minutes = 0;
							seconds = 5;
							tick = 9;
							showAlert = true;
							System.out.println("FART ALERT BUTTON PRESSED");
							break;

					  // Opens the timer setup with a default of 0:30.
					  case -7:// bomb
							showBomb = true;
							minutes = 0;
							seconds = 30;
							tick = 9;
							System.out.println("FART BOMB BUTTON PRESSED");
							break;
				   }

				}
	    }
	   repaint();
	}// End keypressed method

	/**
	 * Touch points are tested against fixed boxes that match the drawing positions. A press inside
	 * the list or info area also records the drag origin. The branches follow the same states and
	 * order as keyPressed, plus the buy prompt.
	 */
	public final void pointerPressed (int x, int y){

		 if(x>10 && x<310 && y>165 && y< 340){
			  pointerStartY = y;
			  pointerY = y;
		 }

		 if(screen == 0){

				 if(showBomb){
					 if((x>70&&x<95)&&(y>135&&y<160)){

						 System.out.println("MIN UP");
						 if(minutes!=5){
							 minutes++;
						 }

					 }else if((x>70&&x<95)&&(y>207&&y<232)){

						 System.out.println("MIN DOWN");
						 if(minutes!=0){
							 minutes--;
						 }

					 }else if((x>150&&x<175)&&(y>135&&y<160)){

						 System.out.println("SEC UP");
						 if(seconds!=59){
							 seconds++;
						 }else{
							 if(minutes!=5){
								 minutes++;
								 seconds=0;
							 }

						 }

					 }else if((x>150&&x<175)&&(y>207&&y<232)){

						 System.out.println("SEC DOWN");
						 // Seconds reach 0 before a minute is borrowed: 1:00 becomes 0:59, and
						 // 0:00 stays.
						 if(seconds!=0){
							 seconds--;
						 }else{
							 if(minutes!=0){
								 minutes--;
								 seconds=59;
							 }
						 }


					 }else if((x>15&&x<65)&&(y>225&&y<260)){

						       showBomb  = false;
							   showTimer = false;
							   return;

					 }else if((x>175&&x<225)&&(y>225&&y<260)){

							   showBomb  = false;
							   showTimer = true;
							   return;

					 }


				 }else if(soundPending){
					 // Any touch inside a 320 by 480 area counts.
					 if(x>0&&x<320&&y>0&&y<480){
			                   if(soundEnabled){
							    playSound(menuOffset);
					           }
							soundPending = false;
							System.out.println("FART SHAKE SOUND PLAYING");
							return;
					 }
                 }else if(showTimer || showAlert){
					 if((x>93&&x<150)&&(y>215&&y<255)){
							showTimer = false;
							showAlert = false;
							System.out.println("ALL CANCEL BUTTON PRESSED");
							return;
					 }
				 }else if(showExitPrompt){
					 // Confirming writes bombCount and shakeCount to the record store before the
					 // MIDlet ends, so the three-use limits survive a restart; every touch on this
					 // prompt returns here.
					 if((x>15&&x<65)&&(y>220&&y<255)){
						showExitPrompt = false;
					 }else if((x>175&&x<225)&&(y>220&&y<255)){
						  syncRecordStore((byte)1);
					     showExitPrompt = false;
					     midlet.notifyDestroyed();
					 }
                     return;
				}else if(showInfo){
					if((x>93&&x<143)&&(y>200&&y<235)){
						showInfo = false; return;
					}
				}else if(showBuyFullPrompt){
					 if((x>20&&x<70)&&(y>355&&y<390)){
						 showBuyFullPrompt = false;
						 return;
					 }else if((x>245&&x<295)&&(y>355&&y<390)){
						 showBuyFullPrompt = false;
						 try {
							 // The link comes from the FullGame_URL application property. When
							 // that property is absent nothing opens, and a failing
							 // platformRequest is ignored.
							 String url;
						      if ((url = midlet.getAppProperty("FullGame_URL")) != null)
						      {
						    	  midlet.platformRequest(url);
						      }
						    } catch (Exception e1)
						    {
						      return;
						    }
						 return;
					 }

				}else{

			   // Bottom-left box: each press counts towards shakeCount and resets the countdown to
			   // 0:05. Presses 1 to 3 show the alert, and from the fourth on (shakeCount 4) the
			   // buy prompt appears instead.
			   if(x>5&&x<85&&y>400&&y<460){
	    		   minutes=0;
	    		   seconds=5;
	    		   tick = 9;
	    		   shakeCount++;
	    		   if(shakeCount<=3){
		    		  showAlert = true;
	    		   }else{

	    			   showBuyFullPrompt = true;
	    		   }
	    		  System.out.println("FART SHAKE BUTTON PRESSED");
	    	   }else if(x>225&&x<315&&y>400&&y<460){
	    		   bombCount++;
	    		   if(bombCount<=3){
	    			   showBomb = true;
	    		   }else{
	    			   showBuyFullPrompt = true;

	    		   }
             	   minutes=0;
                   seconds=30;
                   tick = 9;
                   System.out.println("FART BOMB BUTTON PRESSED");
                   return;
                }else if(y>390&&y<470&&x>105&&x<210){
            		System.out.println("FART NOW BUTTON PRESSED");
            		showSlapAnimation = true;
           	        slapFrame = 0;
		            if(soundEnabled){
		             playSound(menuOffset);
		            }
            		return;
                }else if(y>0&&y<30&&x>280&&x<320){
            		System.out.println("EXIT BUTTON PRESSED");
    		        showExitPrompt = true;
    		        return;
            	}else if(y>0&&y<30&&x>0&&x<35){
            		System.out.println("INFO BUTTON PRESSED");
    		        showInfo = true;
    		        infoScroll = 0;
            	}
			}
		 }

	}

	public boolean soundEnabled = true;
	/**
	 * Mode 0 reads bombCount then shakeCount as two ints from record 1, zeroing both when the
	 * store is empty. Mode 1 writes them in the same order, adding a record on the first save and
	 * overwriting record 1 after that. Record IDs start at 1, so the first added record is the one
	 * read back. The store is created if missing, and any exception is swallowed.
	 */
	public final void syncRecordStore(byte mode){
    	RecordStore rs       = null;
    	ByteArrayInputStream is = null;
        DataInputStream dis  = null;
        ByteArrayOutputStream os = null;
	    DataOutputStream dos = null;
    	byte[] recordData    = null;
		try{
		     rs = RecordStore.openRecordStore("Burrp", true);
		     if(mode==0){
			     if(rs.getNumRecords()>0){
			    	if((recordData=rs.getRecord(1))!=null){
					     is = new ByteArrayInputStream(recordData);
					     dis = new DataInputStream(is);
					     bombCount = dis.readInt();
					     shakeCount = dis.readInt();
					     dis.close();
					     is.close();
				   }
			     }else{
			    	 bombCount = 0;
			    	 shakeCount = 0;
			     }
		     }else if(mode==1){

		    	 os = new ByteArrayOutputStream();
				 dos = new DataOutputStream(os);
				 dos.writeInt(bombCount);
				 dos.writeInt(shakeCount);

				 byte recordBytes[] = os.toByteArray();
			     dos.close();
			     os.close();

			 if(rs.getNumRecords()==0){
				 rs.addRecord(recordBytes, 0, recordBytes.length);
			 }else{
				 rs.setRecord(1, recordBytes, 0, recordBytes.length);
			 }

		     }
		     rs.closeRecordStore();
		 }
		 catch (Exception e)
		 {
		 }


    }

	/**
	 * Re-arms dragging, so each drag gesture moves the list or info text by at most one step.
	 */
	public final void pointerReleased(int x, int y){
		pointerReady = true;
		 super.pointerReleased(x, y) ;
	}

	/**
	 * A drag of at least 5 pixels from the press point moves one step: upward advances the list or
	 * scrolls the info text forward, and downward goes back. pointerReady then blocks further
	 * steps until release. Drags do nothing while the setup overlay is open.
	 */
	public final void pointerDragged (int x, int y){
		if(showBomb){
			return;
		}

		if(showInfo){

			 if(x>10 && x<310 && y>80 && y< 400 && pointerReady){

				   this.pointerY = y;

				   if(pointerY <= pointerStartY - 5){
					      infoScroll++;
					      pointerReady = false;
						  return;
				   }else if(pointerY >= pointerStartY + 5){
					  infoScroll--;
					  pointerReady = false;
					  return;
				   }

			  }
		}else{

			  if(x>10 && x<310 && y>195 && y< 375 && pointerReady){

				   this.pointerY = y;

				   if(pointerY <= pointerStartY - 5){

					  if(menuOffset < attackCount-5)  {

						         menuOffset++;
						  }
					  pointerReady = false;
					  return;
				   }else if(pointerY >= pointerStartY + 5){

					  if(menuOffset != 0){

					   	      menuOffset--;

				   	      }
					  pointerReady = false;
				   }

			 }
		}
	}


	/*
    * Char Mapping from here
    * */

	public static final Object readResource(String file, int type) {
		// Reads the resource in 512-byte blocks, at most 128 of them, then joins them. Type 2
		// returns the bytes, type 1 a trimmed string, and any other type an array of trimmed
		// lines. instance must already be set.
		InputStream is = instance.getClass().getResourceAsStream(file);

		byte[] data;
		data = null;
		int j, blockCount;
		j = 0;
		blockCount = 0;
		byte[][] blocks = new byte[128][];
		// Each block gets a single read call. A count below 512, including end of stream where -1
		// is clamped to 0, ends the loop with j holding the byte count of that final block.
		do {
			try {
				blocks[blockCount] = new byte[512];
				j = Math.max(is.read(blocks[blockCount]), 0);
				blockCount++;

				if (j < 512) {
					throw new Exception("last cycle");
				}

			} catch (Exception ex) {
				break;
			}
		} while (j > 0);

		// Full blocks plus the last partial one: a 1300-byte resource read as 512, 512 and 276
		// gives 2 × 512 + 276 = 1300 bytes. A resource of exactly 1024 bytes ends with an empty
		// third block and j equal to 0.
		data = new byte[512 * (blockCount - 1) + j];

		for (int i = 0; i < blockCount - 1; i++) {
			System.arraycopy(blocks[i], 0, data, i * 512, 512);
		}

		System.arraycopy(blocks[blockCount - 1], 0, data, (blockCount - 1) * 512, j);

		blocks = null;

		if (type == 2) 	return data;

		String stringdata;
		// Bytes are decoded with the platform's default encoding.
		String loadedString = new String(data).trim();

		if (type == 1) return loadedString;

		// Newlines plus one gives the array size. The trimmed text cannot end in a newline, so
		// each piece fills exactly one slot, though empty text leaves a single null entry.
		int count = 1;
		int leng = loadedString.length();

		for (int i = 0; i < leng; i++){
			if (loadedString.charAt(i) == '\n') count++;
		}

		String strings[] = new String[count];
		count = 0;

		while (loadedString.length() > 0) {
			j = loadedString.indexOf("\n");
			if (j >= 0) {
				stringdata = loadedString.substring(0, j);
				stringdata = stringdata.trim();
				loadedString = loadedString.substring(j + 1);
			} else {
				stringdata = loadedString.trim();
				loadedString = "";
			}
			strings[count] = stringdata;
			count++;
		}
		loadedString = null;
		data = null;
		stringdata = null;

		return strings;
	}

	/**
	 * Characters in glyph-sheet order. A character's index selects its cell (column index % 13,
	 * row index / 13) and its width in the glyph tables.
	 */
	public static char charMap[];

	public static final void loadCharMap() {
		// A space is prepended, so index 0 is a space and the 0 that charIndex returns for unknown
		// characters maps them to the same cell as the space.
		String strBuffer = " ";
		strBuffer += (String)SlapAttackCanvas.readResource("/codepage.txt", 1);

		charMap          = strBuffer.toCharArray();
		System.out.println("character mapper loaded : " + charMap.length + " bytes");

		strBuffer = null;
	}

	/**
	 * Linear search: the first matching position wins, and a character missing from the map yields
	 * 0.
	 */
	public static final int charIndex(char ch) {
		for (int i = 0; i < charMap.length; i++)
		{
			if (ch == charMap[i]) return i;
		}

		return 0;
	}
	/*
    * Char Mapping ends here
    * */

	public int fontGlyphWidths[] = {5+fontBase,3+fontBase,5+fontBase,9+fontBase,7+fontBase,8+fontBase,fontBase,3+fontBase,
			                        0+fontBase,4+fontBase,7+fontBase,7+fontBase,4+fontBase,5+fontBase,fontBase,7+fontBase,
			                        6+fontBase,4+fontBase,6+fontBase,6+fontBase,7+fontBase,6+fontBase,7+fontBase,6+fontBase,
			                        6+fontBase,7+fontBase,3+fontBase,3+fontBase,6+fontBase,5+fontBase,6+fontBase,6+fontBase,
			                        9+fontBase,5+fontBase,6+fontBase,5+fontBase,7+fontBase,3+fontBase,3+fontBase,6+fontBase,
			                        7+fontBase,fontBase,1+fontBase,5+fontBase,4+fontBase,7+fontBase,7+fontBase,6+fontBase,
			                        6+fontBase,9+fontBase,6+fontBase,3+fontBase,6+fontBase,5+fontBase,7+fontBase,8+fontBase,
			                        7+fontBase,4+fontBase,6+fontBase,5+fontBase,7+fontBase,5+fontBase,7+fontBase,4+fontBase,
			                        6+commonBase,7+commonBase,9+commonBase,7+commonBase,6+commonBase,4+commonBase,7+commonBase,9+commonBase,
			                        7+commonBase,6+commonBase,7+commonBase,9+commonBase,7+commonBase,6+commonBase,7+commonBase,3+commonBase,
			                        6+commonBase,7+commonBase,4+commonBase,6+commonBase
			                       };
	/**
	 * Every character advances a fixed 9 pixels whatever ch is; measureText and font type 0 both
	 * depend on this.
	 */
	public final int getCharWidth(char ch,int doRender)
	{
		return 9;
	}

	/**
	 * Width for font type 2 from fontGlyphWidths. The table has 84 entries: the first 64 are built
	 * on fontBase and the last 20 on commonBase, so index 0 gives 5 + 7 = 12.
	 */
	public final int getFontGlyphWidth(char ch, int doRender){

		return  fontGlyphWidths[charIndex(ch)];
	}

	/**
	 * Nine pixels per character, so "INFO" measures 36. The text is upper-cased first, matching
	 * what drawText draws.
	 */
	public final int measureText(String str,int doRender){
		int totalWidth = 0;
	    char [] charArray = str.toUpperCase().toCharArray();
		for (int i=0;i<charArray.length;i++){
			 totalWidth += getCharWidth(charArray[i], doRender);
		}
		return totalWidth;
	}

	/**
	 * Width for the timer font from timerGlyphs, built on timerBase, so index 0 gives 5 + 26 = 31.
	 */
	public final int getTimerGlyphWidth(char ch, int doRender){
		return  timerGlyphs[charIndex(ch)];
	}

	public int timerGlyphs[] = {5+timerBase,3+timerBase,5+timerBase,9+timerBase,7+timerBase,8+timerBase,7+timerBase,3+timerBase,
                                   4+timerBase,4+timerBase,7+timerBase,7+timerBase,4+timerBase,5+timerBase,3+timerBase,7+timerBase,
                                   8+timerBase,0+timerBase,8+timerBase,6+timerBase,7+timerBase,8+timerBase,8+timerBase,6+timerBase,
                                   8+timerBase,8+timerBase,3+timerBase,3+timerBase,6+timerBase,5+timerBase,6+timerBase,6+timerBase,
                                   9+timerBase,7+timerBase,6+timerBase,6+timerBase,7+timerBase,6+timerBase,5+timerBase,8+timerBase,
                                   7+timerBase,0+timerBase,5+timerBase,6+timerBase,6+timerBase,9+timerBase,7+timerBase,9+timerBase,
                                   6+timerBase,9+timerBase,6+timerBase,6+timerBase,7+timerBase,7+timerBase,7+timerBase,7+timerBase,
                                   7+timerBase,7+timerBase,6+timerBase,5+timerBase,7+timerBase,5+timerBase,7+timerBase,4+timerBase,
                                   6+timerBase,7+timerBase,9+timerBase,7+timerBase,6+timerBase,4+timerBase,7+timerBase,9+timerBase,
                                   7+timerBase,6+timerBase,7+timerBase,9+timerBase,7+timerBase,6+timerBase,7+timerBase,3+timerBase,
                                   6+timerBase,7+timerBase,4+timerBase,6+timerBase
                                  };
	/**
	 * Anchor that drawWrappedText passes to drawText; drawWrappedText resets it on each call.
	 */
	public int alignMode = Graphics.TOP | Graphics.LEFT;
	/**
	 * X for each wrapped line; only align values -1 and TOP|HCENTER set it, otherwise the last
	 * value stays.
	 */
	public int textX = 20;
	/**
	 * Draws upper-cased text from a glyph sheet by clipping to one cell and drawing the whole
	 * sheet shifted, so the wanted glyph falls inside the clip. fontType 0 uses 8×11 cells with a
	 * fixed 9-pixel advance; type 1 uses the timer sheet in 23×37 cells with timerGlyphs widths;
	 * type 2 uses 20×19 cells with fontGlyphWidths. For types 0 and 2, fontStyle picks the plain,
	 * coloured or green sheet. TOP|RIGHT or TOP|HCENTER shifts x by the measured width or half of
	 * it.
	 */
	private final void drawText(Graphics g, String str, int x, int y, int align,int fontStyle,int fontType){
		try {
			int strLength  = 0;
			if(fontType==0){
				cellWidth = 8;
				cellHeight= 11;
			}else if(fontType==1){
				cellWidth = 23;
				cellHeight = 37;
			}else{
				cellWidth = 20;
				cellHeight = 19;
			}


			textWidth = measureText(str,0);
			int kerning    = 0;

			  if (align == (Graphics.TOP | Graphics.RIGHT)) {

                   x-=textWidth;

			  } else if (align == (Graphics.TOP | Graphics.HCENTER)) {

			  		x -= (textWidth / 2);

			  }
			  char [] charArray = str.toUpperCase().toCharArray();

			  char ch;
			  int chPos     = 0;
			  int idx       = 0;
			  for (int i=0;i<str.length();i++){
			    ch = charArray[i];
                idx = charIndex(ch);
			    // Example: index 15 in 8×11 cells sits at column 2, row 1, so the sheet is drawn
			    // 16 pixels left of and 11 pixels above the cell's position.
			    g.setClip(x+chPos, y, cellWidth, cellHeight);
			    if(fontType!=0 && fontType!=2){
                         g.drawImage(timerFont, (x+chPos)-cellWidth*(idx%13),y-cellHeight*(idx/13), 20);
                         chPos+=getTimerGlyphWidth(ch, 0);
			    }else{
		              if(fontStyle==0){
		            	  g.drawImage(font, (x+chPos)-cellWidth*(idx%13), y-cellHeight*(idx/13), 20);
		              }else if(fontStyle==1){
		            	  g.drawImage(colorFont, (x+chPos)-cellWidth*(idx%13), y-cellHeight*(idx/13), 20);
		              }else{
		            	  g.drawImage(greenFont, (x+chPos)-cellWidth*(idx%13), y-cellHeight*(idx/13), 20);
		              }

		              if(fontType==0){
			    	      chPos+=getCharWidth(ch,0);
		              }else{
		            	  chPos+=getFontGlyphWidth(ch,0);
		              }
                }
			  }
			  // The clip is reset to the full canvas so later drawing is not confined to the last
			  // glyph cell.
			  g.setClip(0,0,getWidth(),getHeight());

			} catch (Exception e) {
				System.out.println("Exception in drawstring "+e);
			}
	}// End drawText method

	/**
	 * Starts a new one-shot Timer that fires 500 ms later, waits another 100 ms on the timer's
	 * thread and then calls ProgressReporter.report with progress scaled by 100/225, progress
	 * itself and 1. Errors there are only printed.
	 */
	private final void scheduleProgressUpdate(){
		try{
			   Timer timer = new Timer();
			     timer.schedule(new TimerTask(){
					  public final void run() {
				          try {
				              Thread.sleep(100);
				              ProgressReporter.report(progress*100/225,progress,1);
				          }catch (Throwable e) {
				              System.out.println("Error in IASDK.start "+e);
				          }
				  }
			},500);
	}catch(Exception e){}
	}

	/**
	 * Set from the canvas at construction and refreshed in paint; layoutWidth starts at 240, the
	 * only width for which paint draws the game.
	 */
	public int layoutHeight = getHeight();
	public int layoutWidth = 240;
	public int lineSpacing=15;
	public int fontStyle;
	/**
	 * Breaks text into lines by estimated width and by '^' markers, then draws visibleLines lines
	 * starting at line infoScroll, 15 pixels apart from screenYSpace + 10, with scroll arrows at y
	 * 190. Each character is estimated at cellWidth + 1 pixels, using the cellWidth left by the
	 * previous drawText call, against a limit of txtWidth + 60.
	 */
	public final void drawWrappedText(Graphics g,String text,int txtWidth ,int visibleLines,int screenYSpace, int align)
	{
		lineSpacing = 15;
		fontStyle = 1;
		// Lowered by one because the draw loop's bound is inclusive: a request for 5 lines draws
		// indices infoScroll to infoScroll + 4.
		visibleLines=visibleLines-1;
		txtWidth=txtWidth+60;
		int lineCount = -1;
		char Space = ' ';
		char [] charArray;
		charArray = text.toCharArray();
		int length = text.length();
		// Upper estimate of the line count plus 50 spare slots. LineOffsets[k] holds the position
		// just before line k starts, and LineOffsets[k + 1] holds its end.
		int Capacity = text.length()*cellWidth/txtWidth + 50;
		int LineOffsets[]= new int[Capacity];
		int LineWidths[] = new int[LineOffsets.length-1];
		int wordWidth = 0;
		LineOffsets[0]=-1;
		int i;
		for (i = 0; i < length; i++)
		{
			if(charArray[i]!=Space && charArray[i]!='^'){
				wordWidth+= cellWidth+1;
			}
			if(i==length-1 || charArray[i] == Space || charArray[i] == '^'){
				// A word starts a new line when the line is empty or when the word plus an 8-pixel
				// margin would pass the limit; otherwise one cell of spacing is added before it.
				if(lineCount==-1 || LineWidths[lineCount]+wordWidth+8 > txtWidth){

					lineCount++;
				}
				else {

					LineWidths[lineCount]+=cellWidth;
				}
				LineWidths[lineCount]+= wordWidth;
				if(i==length-1){
					LineOffsets[lineCount+1]=i + 1;
				}
				else {
					LineOffsets[lineCount+1]=i;
				}
				wordWidth = 0;
				// A '^' ends the current line after its word is placed. The next word opens a
				// fresh line whose start offset is this '^' position, so the marker itself is
				// never drawn.
				if(charArray[i] == '^'){
					charArray[i] = ' ';
					lineCount++;
					fontStyle = 1;
				}
			}

		}
		StringBuffer sb = new StringBuffer(0);
		if(infoScroll < 0){
			infoScroll=0;
		}
		if(lineCount >= visibleLines){
			if(infoScroll >= (lineCount-visibleLines)){
				infoScroll = lineCount-visibleLines;
			}
		}
		else
			infoScroll = 0;
		alignMode = Graphics.TOP | Graphics.LEFT;
		for(i=infoScroll;i<=infoScroll+visibleLines;i++)
		{
			if(align == -1){
				alignMode = Graphics.TOP | Graphics.LEFT;

				textX=26;

			}
			if(align == (Graphics.TOP | Graphics.HCENTER)){

				alignMode = Graphics.TOP | Graphics.HCENTER;
				textX = layoutWidth>>1;

			}
			if(align == (Graphics.TOP | Graphics.LEFT)){
				alignMode = Graphics.TOP | Graphics.LEFT;

			}
			sb.setLength(0);
			if(i<lineCount+1 && i>-1){
				sb.insert(0,text.substring( LineOffsets[i]+1, (LineOffsets[i+1])  ));
				if(sb.length()>0){
                	// A leading '~' selects font style 0. Only with align -1 is the marker removed
                	// and the line centred; other aligns keep the character in the string.
                	if(sb.charAt(0) == '~'){
                		fontStyle = 0;
                		if(align == -1){
                			sb=sb.deleteCharAt(0);
	                		alignMode = Graphics.TOP | Graphics.HCENTER;
	                		textX = layoutWidth>>1;

                		}
                		if(align == (Graphics.TOP | Graphics.HCENTER)){
                			alignMode = Graphics.TOP | Graphics.HCENTER;
	                		textX = layoutWidth>>1;

                		}
                		if(align == (Graphics.TOP | Graphics.LEFT)){
                			alignMode = Graphics.TOP | Graphics.LEFT;
                		}
                	}
                	else {fontStyle = 1;}
                	int index;
                	// While the info overlay is shown, the first '#' in a line is removed and the
                	// MIDlet-Version application property is appended to the end of that line.
                	if(showInfo && (index = sb.toString().indexOf('#')) > -1){
                		sb=sb.deleteCharAt(index);
                		sb = sb.append(midlet.getAppProperty("MIDlet-Version"));
                	}

                }

				  // Lines are drawn with font type 0, so each character advances 9 pixels.
				  drawText(g, sb.toString(), textX, screenYSpace+((i-infoScroll)*lineSpacing)+10,alignMode,fontStyle,0);
			}
		}
		g.setColor(0xffffff);
		// The up arrow appears when lines lie above the view, and the down arrow when lines lie
		// below it.
		drawScrollArrows(g, (layoutWidth>>1) -5, 190, infoScroll > 0,infoScroll  < lineCount-visibleLines   );

	}

	/**
	 * Draws five-row triangles in white lines, the down one from y to y + 4 and the up one ten
	 * pixels higher, after widening the clip to the layout area.
	 */
	public final void drawScrollArrows(Graphics g, int x, int y, boolean up, boolean down)
	{

			g.setColor(0xffffff);
			g.setClip(0, 0, layoutWidth, layoutHeight);
			if (down)
		    {
				g.drawLine(x + 0, y + 0, x + 9, y + 0);
				g.drawLine(x + 1, y + 1, x + 1 + 7, y + 1);
				g.drawLine(x + 2, y + 2, x + 2 + 5, y + 2);
				g.drawLine(x + 3, y + 3, x + 3 + 3, y + 3);
				g.drawLine(x + 4, y + 4, x + 4 + 1, y + 4);
		    }
		    y -= 10;
		    if (up)
		    {
		      g.drawLine(x + 0, y + 4, x + 9, y + 4);
		      g.drawLine(x + 1, y + 3, x + 1 + 7, y + 3);
		      g.drawLine(x + 2, y + 2, x + 2 + 5, y + 2);
		      g.drawLine(x + 3, y + 1, x + 3 + 3, y + 1);
		      g.drawLine(x + 4, y + 0, x + 4 + 1, y + 0);
		    }
	  }// end drawScrollArrows method


	/**
	 * Sound is disabled and playback stopped while the canvas is hidden, so no sound plays until
	 * showNotify turns it back on.
	 */
	public final void hideNotify(){
		soundEnabled = false;
        stopPlayer();
	}

    public final void showNotify(){
    	soundEnabled = true;
    }

}//end slapattackcanvas class
