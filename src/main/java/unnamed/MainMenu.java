/*
 * Runs the title scene: a cover menu of play, info and exit with a sliding player figure and a
 * moving ball cursor, a player-name entry screen, an info panel, a continue-or-new-game prompt,
 * and a six-slot item shop with buy and use dialogs. screenState chooses between the cover screens
 * (1) and the shop (2). Within 1, mode picks the cover screen; within 2, subState picks the grid
 * or a dialog. update advances animation, render paints whatever these fields select, and after
 * loading only the key and pointer handlers change them. Purchases and equipped items go straight
 * into the game's save data, which is saved at once. loadResources must run before update, render
 * or any input, since the constructor leaves every sprite null.
 */
package unnamed;

import com.chocoarts.ChocoGame;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenu extends BaseScene {

    /**
     * Cover sub-screen while screenState is 1: 0 main buttons, 1 name entry, 2 info panel, 3
     * continue or new game prompt.
     */
    private int mode;
    /**
     * 1 shows the cover screens chosen by mode and 2 shows the shop. It stays 0 until
     * loadResources ends, and render draws nothing for 0.
     */
    private int screenState;
    private Sprite coverBackground;
    private Sprite grassSprite;
    private Sprite logoSprite;
    /**
     * One-slot group holding the player figure. update moves it in mode 0, and reloadPlayer and
     * the touch name confirm replace it with a fresh group.
     */
    private SpriteGroup playerLayer;
    private SelectableSprite playButton;
    private SelectableSprite exitButton;
    private SelectableSprite infoButton;
    /**
     * Cursor beside the selected menu button; slidePanel moves it up or down toward the newly
     * selected button.
     */
    private AnimatedSprite ballButton;
    private Sprite goldBar;
    private Sprite blackBox;
    private Sprite namePanel;
    private Sprite dashSprite;
    private Sprite koinIcon;
    private SelectableSprite newGameButton;
    private SelectableSprite continueButton;
    /**
     * Toggles the name-entry dash visibility on each tick.
     */
    private IntervalTimer blinkTimer;
    private TextInput nameInput;
    private Sprite panelInfo;
    private Sprite shopBackground;
    private Sprite selectorSprite;
    private Sprite questionMarkSprite;
    /**
     * selectedColumn (0..2) and selectedRow (0..2) locate the shop cursor. Rows 0 and 1 are the
     * item grid, where the item index is row * 3 + column, and row 2 stands for the ground button.
     */
    private int selectedColumn;
    private int selectedRow;
    /**
     * Top-left corners of the six slot hit boxes in item index order (row * 3 + column);
     * onPointerPressed pairs each with hitRect's 66 by 66 size. Neighbouring boxes overlap by a
     * few pixels: slot 0 spans x 28 to 94 and slot 1 starts at 87, and the first match in this
     * order wins.
     */
    private static int[][] slotPositions = {
        {28, 57},
        {87, 57},
        {145, 57},
        {30, 119},
        {85, 119},
        {143, 119},
    };
    /**
     * Filled by refreshOwned with the negation of each item's save flag. True marks a slot that
     * paints a question mark and opens the buy dialog; false marks one that opens the use dialog.
     */
    private boolean[] ownedItems;
    /**
     * Shop layer while screenState is 2: 0 grid, 1 buy dialog, 2 not enough points, 3 bought, 4
     * use dialog.
     */
    private int subState = 0;
    private Sprite dialogBackground;
    /**
     * Item index (row * 3 + column) stored by confirmItem when a dialog opens. Dialog text and the
     * save fields written on buy or use are chosen from it.
     */
    private int selectedItem;
    private BitmapFont moneyFont;
    private BitmapFont grayFont;
    private BitmapFont smallWhiteFont;
    private BitmapFont boldWhiteFont;
    private BitmapFont dialogFont;
    /**
     * Set in the info panel by 'c', 'C' or, on keypads, '*'; render then shows the build code.
     * openSpecialInput clears it each time the panel opens.
     */
    private boolean specialInputDone;
    /**
     * Prices indexed [row][column] in slot layout. The price strings in paintShop and the buy
     * dialog texts repeat these numbers, so a price change must be made in all three places.
     */
    private static int[][] itemPrices = {
        {0, 5000, 10000},
        {0, 10000, 20000},
    };
    /**
     * Static, so it outlives any single MainMenu; only the first instance built in the process can
     * open the continue or new game prompt.
     */
    private static boolean firstRun = true;
    /**
     * -1 means the player slide has not started; update stores the first tick time after each
     * reset.
     */
    private int startTime = -1;
    /**
     * Paces the panel and ball slides; each tick moves them a fixed number of pixels.
     */
    private IntervalTimer frameTimer = new IntervalTimer(10L);
    /**
     * Cleared on the first ground-button confirm and never set again in this class, so one
     * MainMenu starts at most one TutorialScreen.
     */
    private boolean canEnterShop = true;
    private HitSprite panelPlay;
    private HitSprite panelInfo2;
    private HitSprite panelExit;
    /**
     * One reused 66 by 66 box; onPointerPressed moves it onto each slot in turn before testing the
     * tap.
     */
    private Rect hitRect;

    /**
     * Picks the first screen from save data. An empty stored name opens name entry; otherwise the
     * first instance in the process opens the continue or new game prompt, and later ones open the
     * cover menu.
     */
    public MainMenu(ChocoGame game) {
        super(game);
        mode = 0;
        hitRect = new Rect(0, 0, 66, 66);
        if(game.getSaveData().playerName.equals("")) {
            mode = 1;
        } else
        if(firstRun) {
            mode = 3;
        }
        firstRun = false;
    }

    /**
     * Loads every sprite and font, lays out the buttons and sets screenState to 1 last, so the
     * scene shows nothing until loading ends. Play starts selected and info and exit deselected,
     * matching the ball's start beside play.
     */
    public final void loadResources() {
        game.stopSound();
        game.playSound("cover");
        coverBackground = loadSprite("/mainmenu/cover background.png");
        goldBar = loadSprite("/mainmenu/gold bar.png");
        playerLayer = new SpriteGroup(1);
        HitSprite playerTemplate = loadSprite("/mainmenu/player template.png");
        playerLayer.attach(0, playerTemplate, 0, 0);
        AnimatedSprite playAnim = loadSprite("/mainmenu/play button.png");
        AnimatedSprite infoAnim = loadSprite("/mainmenu/info button.png");
        AnimatedSprite exitAnim = loadSprite("/mainmenu/exit button.png");
        playButton = new SelectableSprite(playAnim);
        infoButton = new SelectableSprite(infoAnim);
        exitButton = new SelectableSprite(exitAnim);
        panelPlay = loadSprite("/mainmenu/panel button.png");
        panelExit = loadSprite("/mainmenu/panel button.png");
        panelInfo2 = loadSprite("/mainmenu/panel button.png");
        ballButton = loadSprite("/mainmenu/ball button rotation.png");
        // Each button is paired with its own panel sprite; setupButton gives the button a select
        // action built from both.
        setupButton(playButton, panelPlay);
        setupButton(infoButton, panelInfo2);
        setupButton(exitButton, panelExit);
        // Every panel starts 25 px left of its button's x, the resting place of a selected panel.
        // The ball sits 21 px left of x and 3 px below y of play, which starts selected.
        panelPlay.setPosition(playButton.getX() - 25, playButton.getY());
        panelInfo2.setPosition(infoButton.getX() - 25, infoButton.getY());
        panelExit.setPosition(exitButton.getX() - 25, exitButton.getY());
        ballButton.setPosition(playButton.getX() - 21, playButton.getY() + 3);
        playButton.select();
        infoButton.deselect();
        exitButton.deselect();
        panelInfo = loadSprite("/mainmenu/panel info.png");
        shopBackground = loadSprite("/mainmenu/shop background.png");
        // avatarHeads is indexed by the save field unlockedLevel and avatarColors by lastLevel,
        // through loadAvatarIndex, so both fields must stay within 0..2.
        avatarHeads = new Sprite[3];
        avatarHeads[0] = loadSprite("/mainmenu/avatar default.png");
        avatarHeads[1] = loadSprite("/mainmenu/avatar away.png");
        avatarHeads[2] = loadSprite("/mainmenu/avatar home.png");
        avatarColors = new Sprite[3];
        avatarColors[0] = loadSprite("/mainmenu/avatar black.png");
        avatarColors[1] = loadSprite("/mainmenu/avatar white.png");
        avatarColors[2] = loadSprite("/mainmenu/avatar red.png");
        // All three heads share one position and all three colours another; paintShop draws only
        // the one picked by headIndex or colorIndex.
        for(int i = 0; i < 3; i++) {
            avatarHeads[i].setPosition(218, 94);
            avatarColors[i].setPosition(217, 150);
        }

        // Must follow the avatar loads and come before any shop paint, because it sets the indices
        // paintShop uses.
        loadAvatarIndex();
        koinIcon = loadSprite("/mainmenu/koin icon.png");
        koinIcon.setPosition(146, 189);
        questionMarkSprite = loadSprite("/mainmenu/question mark.png");
        // One entry per shop slot, in item index order.
        ownedItems = new boolean[6];
        refreshOwned();
        selectorSprite = loadSprite("/mainmenu/selector.png");
        // Grid cells are 60 px apart. Column 2, row 1, for example, puts the selector at (139,
        // 106).
        selectorSprite.setPosition(19 + selectedColumn * 60, 46 + selectedRow * 60);
        groundButton = new SelectableSprite(this, "/mainmenu/keLapangan default.png", "/mainmenu/keLapangan selected.png");
        blackBox = loadSprite("/blackbox.png");
        namePanel = loadSprite("/mainmenu/nama pemain.png");
        dashSprite = loadSprite("/mainmenu/dash.png");
        blinkTimer = new IntervalTimer(300L);
        continueButton = new SelectableSprite(this, "/mainmenu/lanjutkan default.png", "/mainmenu/lanjutkan selected.png");
        newGameButton = new SelectableSprite(this, "/mainmenu/mulai baru default.png", "/mainmenu/mulai baru selected.png");
        continueButton.select();
        dialogBackground = loadSprite("/mainmenu/dialog box background.png");
        // Centres the dialog on x 160; confirmItem centres the dialog buttons on the same x.
        dialogBackground.setPosition(160 - dialogBackground.getWidth() / 2, 60);
        buyButton = new SelectableSprite(this, "/mainmenu/beli default.png", "/mainmenu/beli selected.png");
        cancelButton = new SelectableSprite(this, "/mainmenu/batal default.png", "/mainmenu/batal selected.png");
        useButton = new SelectableSprite(this, "/mainmenu/pakai default.png", "/mainmenu/pakai selected.png");
        // useButton and buyButton start selected, and confirmItem selects the action button again
        // each time a dialog opens.
        useButton.select();
        buyButton.select();
        smallWhiteFont = new BitmapFont("/font/gothic10White");
        smallWhiteFont.setSpacing(3);
        boldWhiteFont = new BitmapFont("/font/gothic12WhiteBold");
        boldWhiteFont.setSpacing(4);
        dialogFont = new BitmapFont("/font/gothic12WhiteBold");
        moneyFont = new BitmapFont("/font/berlinSansFB15White");
        grayFont = new BitmapFont("/font/erasdemi15Grey");
        // QWERTY devices get a QwertyInput and others a T9Input. keyPressed and the name screen
        // branch on these two concrete types, so any other TextInput would get neither confirm
        // handling nor the T9 help text.
        nameInput = game.qwertyKeyboard ? (TextInput) new QwertyInput(3, 12) : (TextInput) new T9Input(3, 12);
        // Prefills the name field, which the player then edits in name entry.
        nameInput.setText("Raka Wijaya");
        grassSprite = loadSprite("/mainmenu/rumput.png");
        grassSprite.setPosition(65, 186);
        logoSprite = loadSprite("/mainmenu/logo chocoarts.png");
        logoSprite.setPosition(7, 223);
        Log.debug("Selesai Main Menu");
        // Puts the player at x -200 with the slide reset, so the first mode 0 update starts the
        // slide from the left.
        resetPlayerSlide();
        selectedColumn = 0;
        screenState = 1;
    }

    public final void onResume() {
    }

    /**
     * Called each frame with the current time n. On frame-timer ticks it advances at most one ball
     * slide and drifts unselected panels right. It then updates the input and buttons, runs the
     * player slide in mode 0, and blinks the dash.
     */
    public final void update(long n) {
        if(frameTimer.tick(n)) {
            // Only one slide advances per tick, in the order play, info, exit. If two flags were
            // set, the later slide waits until the earlier one has finished.
            if(playMoving) {
                playMoving = slidePanel(playButton, panelPlay);
            } else
            if(infoMoving) {
                infoMoving = slidePanel(infoButton, panelInfo2);
            } else
            if(exitMoving) {
                exitMoving = slidePanel(exitButton, panelExit);
            }
            // A selected panel rests 25 px left of its button. Once deselected, it moves right 2
            // px per tick while it is more than 10 px left. From x - 25 it passes -23, -21 ... -11
            // and stops at x - 9, eight steps in all.
            if(!playMoving && !playButton.isSelected()) {
                if(panelPlay.getX() < playButton.getX() - 10) {
                    panelPlay.setPosition(panelPlay.getX() + 2, panelPlay.getY());
                }
            }
            if(!infoMoving && !infoButton.isSelected()) {
                if(panelInfo2.getX() < infoButton.getX() - 10) {
                    panelInfo2.setPosition(panelInfo2.getX() + 2, panelInfo2.getY());
                }
            }
            if(!exitMoving && !exitButton.isSelected()) {
                if(panelExit.getX() < exitButton.getX() - 10) {
                    panelExit.setPosition(panelExit.getX() + 2, panelExit.getY());
                }
            }
        }
        // Input and button animations advance every frame, whatever mode or screenState is
        // showing.
        nameInput.update(n);
        playButton.update(n);
        infoButton.update(n);
        exitButton.update(n);
        ballButton.update(n);
        if(mode == 0) {
            // The first update after resetPlayerSlide records the start time, and the slide is
            // measured from it.
            if(startTime == -1) {
                startTime = (int)n;
            }
            // With t = elapsed / 1000 the curve is x = 199 * t^4 - 200. t = 0 gives -200, t = 0.5
            // gives about -187.6, truncated to -187, and t = 1 gives -1.
            int i = (int)n - startTime;
            float f = -1F;
            float f1 = -200F;
            float f2 = (float)i / 1000F;
            // ease-in slide of the player from x = -200
            float f3 = 199F * f2 * f2 * f2 * f2;
            // Once the curve reaches zero or more, the layer is held at x -1, so the figure stops
            // there instead of running on.
            if((i = (int)(f3 + f1)) < 0) {
                playerLayer.setPosition(i, playerLayer.getY());
            } else {
                playerLayer.setPosition(-1, playerLayer.getY());
            }
        }
        // Both branches set the same 300 interval, so the dash is shown and hidden for equal
        // spans.
        if(blinkTimer.tick(n)) {
            if(dashSprite.isVisible()) {
                dashSprite.setVisible(false);
                blinkTimer.setInterval(300);
            } else {
                dashSprite.setVisible(true);
                blinkTimer.setInterval(300);
            }
        }
        Log.debug("update - finish");
    }

    /**
     * Paints only the layer chosen by screenState and mode. The one state change made here is
     * moving the dash to the end of the typed name.
     */
    public final void render(Graphics g) {
        switch(screenState) {
        case 1:
            if(mode == 0) {
                coverBackground.paint(g);
                logoSprite.paint(g);
                playerLayer.draw(g);
                grassSprite.paint(g);
                goldBar.paint(g);
                drawMoney(g);
                panelPlay.paint(g);
                playButton.paint(g);
                panelInfo2.paint(g);
                infoButton.paint(g);
                panelExit.paint(g);
                exitButton.paint(g);
                ballButton.paint(g);
            } else
            if(mode == 1) {
                blackBox.paint(g);
                namePanel.paint(g);
                // drawString returns an x coordinate, and the dash is placed there, so the cursor
                // follows the text as it grows.
                int x = grayFont.drawString(g, nameInput.getText(), 156, 122, 1);
                dashSprite.setPosition(x, 120);
                dashSprite.paint(g);
                // Only T9 input shows the key help; QWERTY name entry shows the name alone.
                if(nameInput instanceof T9Input) {
                    boldWhiteFont.drawString(g, "Press 1 to delete one character", 6, 175, 20);
                    boldWhiteFont.drawString(g, "Press 2-9 to insert one character", 6, 190, 20);
                    boldWhiteFont.drawString(g, "Press 0 to insert space", 6, 205, 20);
                    boldWhiteFont.drawString(g, "Press # to confirm", 6, 220, 20);
                }
            } else
            if(mode == 2) {
                // Repeats the cover with the player painted before the logo, then paints blackBox
                // and the info panel over it.
                coverBackground.paint(g);
                playerLayer.draw(g);
                logoSprite.paint(g);
                grassSprite.paint(g);
                goldBar.paint(g);
                drawMoney(g);
                panelPlay.paint(g);
                playButton.paint(g);
                panelInfo2.paint(g);
                infoButton.paint(g);
                panelExit.paint(g);
                exitButton.paint(g);
                ballButton.paint(g);
                blackBox.paint(g);
                panelInfo.paint(g);
                // The build code appears only after the special key has been pressed in
                // onKeyPressed.
                if(specialInputDone) {
                    moneyFont.drawString(g, (new StringBuffer())
                            .append("")
                            .append(game.getBuildInfo().getCode())
                            .toString(), 215, 195, 20);
                }
            } else
            if(mode == 3) {
                // Paints only the two prompt buttons, with no background.
                continueButton.paint(g);
                newGameButton.paint(g);
            }
            break;

        case 2:
            paintShop(g);
            break;
        }
    }

    /**
     * Routes a key first by screenState, then by mode or subState. gameAction is the canvas game
     * action of the key and keyCode its raw code. In the shop, back keys return to the cover
     * through reloadPlayer; any other key a layer ignores does nothing.
     */
    public final void onKeyPressed(int gameAction, int keyCode) {
        switch(screenState) {
        case 1:
            switch(mode) {
            case 0:
                // FIRE runs the selected button: play opens the shop, info opens the info panel,
                // and exit leaves the game.
                if(gameAction == Canvas.FIRE) {
                    if(playButton.isSelected()) {
                        openShop();
                    } else if(exitButton.isSelected()) {
                        exitGame();
                    } else if(infoButton.isSelected()) {
                        openSpecialInput();
                    }
                    return;
                }
                // UP and DOWN move the selection one step along play, info, exit, stopping at the
                // ends instead of wrapping.
                if(gameAction == Canvas.DOWN) {
                    if(playButton.isSelected()) {
                        infoButton.select();
                        playButton.deselect();
                        return;
                    }
                    if(infoButton.isSelected()) {
                        infoButton.deselect();
                        exitButton.select();
                        return;
                    }
                } else {
                    if(gameAction == Canvas.UP) {
                        if(exitButton.isSelected()) {
                            infoButton.select();
                            exitButton.deselect();
                            return;
                        }
                        if(infoButton.isSelected()) {
                            infoButton.deselect();
                            playButton.select();
                            return;
                        }
                    }
                }
                break;

            case 1:
                if(nameInput instanceof QwertyInput) {
                    // FIRE confirms unless its raw code is 32, the space character; a name shorter
                    // than 3 characters is ignored. Every other key, space included, goes to the
                    // input as an edit.
                    if(gameAction == Canvas.FIRE && keyCode != 32) {
                        if(nameInput.getText().length() >= 3) {
                            // resetDefaults wipes the save before the name is stored, so a
                            // confirmed name starts a fresh save. If save throws, the name stays
                            // only in memory and the cover menu still opens.
                            game.getSaveData().resetDefaults();
                            game.getSaveData().playerName = nameInput.getText();
                            try {
                                game.getSaveData().save();
                            } catch(Exception exception) {
                                exception.printStackTrace();
                            }
                            // resetSelection rereads avatars and item flags from the fresh
                            // defaults before the cover opens.
                            resetSelection();
                            resetPlayerSlide();
                            mode = 0;
                        }
                    } else {
                        nameInput.onKey(keyCode);
                    }
                } else
                if(nameInput instanceof T9Input) {
                    // The T9 input receives every key, '#' and FIRE included, before the confirm
                    // test below.
                    nameInput.onKey(keyCode);
                    Log.debug((new StringBuffer())
                            .append("keyCode, rawKeyCode: ")
                            .append(gameAction)
                            .append(keyCode)
                            .toString());
                    // '#' confirms; fire confirms too unless it came from the '5' key
                    if (keyCode == Canvas.KEY_POUND || keyCode != Canvas.KEY_NUM5 && gameAction == Canvas.FIRE) {
                        // Same 3-character minimum and fresh-save steps as the QWERTY path above.
                        if (nameInput.getText().length() >= 3) {
                            game.getSaveData().resetDefaults();
                            game.getSaveData().playerName = nameInput.getText();
                            try {
                                game.getSaveData().save();
                            } catch(Exception exception1) {
                                exception1.printStackTrace();
                            }
                            resetSelection();
                            resetPlayerSlide();
                            mode = 0;
                        }
                    }
                }
                break;

            case 3:
                // Continue keeps the save and opens the cover. New game opens name entry, where
                // confirming resets the save.
                if(gameAction == Canvas.FIRE) {
                    if(continueButton.isSelected()) {
                        resetPlayerSlide();
                        mode = 0;
                    } else {
                        mode = 1;
                    }
                } else
                if(gameAction == Canvas.DOWN) {
                    if(continueButton.isSelected()) {
                        newGameButton.select();
                        continueButton.deselect();
                        return;
                    }
                } else
                if(gameAction == Canvas.UP && newGameButton.isSelected()) {
                    continueButton.select();
                    newGameButton.deselect();
                    return;
                }
                break;

            case 2:
                // Raw codes 99 and 67 are 'c' and 'C'; keypad devices use '*' instead.
                if(keyCode == 99 || keyCode == 67 || !game.qwertyKeyboard && keyCode == Canvas.KEY_STAR) {
                    specialInputDone = true;
                }
                // FIRE closes the panel and rewinds the three button animations.
                if(gameAction == Canvas.FIRE) {
                    mode = 0;
                    playButton.rewind();
                    infoButton.rewind();
                    exitButton.rewind();
                    return;
                }
                break;
            }
            break;

        case 2:
            // Raw code -7, a back key, or '1' on a keypad skips the block and reaches reloadPlayer
            // below, which returns to the cover menu. Every other key goes to the current shop
            // layer; a key that layer ignores ends at the break after the switch.
            if(keyCode != -7 && !QwertyInput.isBackKey(keyCode) && (game.qwertyKeyboard || keyCode != Canvas.KEY_NUM1)) {
                switch(subState) {
                case 0:
                    // LEFT and RIGHT move only inside grid rows 0 and 1, between columns 0 and 2.
                    if(gameAction == Canvas.RIGHT) {
                        if(selectedColumn + 1 < 3 && selectedRow < 2) {
                            selectedColumn++;
                            selectorSprite.setPosition(19 + selectedColumn * 60, 46 + selectedRow * 60);
                            return;
                        }
                    } else
                    if(gameAction == Canvas.LEFT) {
                        if(selectedColumn - 1 >= 0 && selectedRow < 2) {
                            selectedColumn--;
                            selectorSprite.setPosition(19 + selectedColumn * 60, 46 + selectedRow * 60);
                            return;
                        }
                    } else
                    if(gameAction == Canvas.DOWN) {
                        // DOWN moves from row 0 to row 1. From row 1 it moves to the ground button
                        // as row 2 and hides the selector; the hidden selector is still moved, to
                        // (242, 156).
                        if(selectedRow + 1 < 2) {
                            selectedRow++;
                            selectorSprite.setPosition(19 + selectedColumn * 60, 46 + selectedRow * 60);
                            return;
                        }
                        if(selectedRow + 1 == 2) {
                            groundButton.select();
                            selectorSprite.setVisible(false);
                            selectedRow++;
                            selectorSprite.setPosition(242, 16 + selectedRow * 70);
                            return;
                        }
                    } else
                    if(gameAction == Canvas.UP) {
                        // UP from row 2 returns to row 1 and shows the selector again; from row 1
                        // it goes to row 0. Row 0 has no step up.
                        if(selectedRow - 1 >= 0) {
                            groundButton.deselect();
                            selectorSprite.setVisible(true);
                            selectedRow--;
                            selectorSprite.setPosition(19 + selectedColumn * 60, 46 + selectedRow * 60);
                            return;
                        }
                    } else
                    if(gameAction == Canvas.FIRE) {
                        confirmItem();
                        return;
                    }
                    break;

                case 1:
                    // Buy dialog: UP and DOWN switch between the buy and cancel buttons.
                    if(gameAction == Canvas.UP) {
                        if(cancelButton.isSelected()) {
                            buyButton.select();
                            cancelButton.deselect();
                            return;
                        }
                    } else
                    if(gameAction == Canvas.DOWN) {
                        if(buyButton.isSelected()) {
                            cancelButton.select();
                            buyButton.deselect();
                            return;
                        }
                    } else
                    if(gameAction == Canvas.FIRE) {
                        // The score must reach the price at [row][column]. This matches
                        // selectedItem because the grid cursor cannot move while a dialog is open.
                        // Example: a score of 12000 buying the Red Pro-Jersey (row 0, column 2,
                        // 10000) leaves 2000, sets musicEnabled, equips shirt 2, and shows the
                        // bought dialog. With a score of 4000, the 5000 Cool Blue Shirt opens the
                        // not-enough dialog.
                        if(buyButton.isSelected()) {
                            int i = game.getSaveData().score;
                            if(i >= itemPrices[selectedRow][selectedColumn]) {
                                i -= itemPrices[selectedRow][selectedColumn];
                                game.getSaveData().score = i;
                                // Each purchase sets the item's save flag, which refreshOwned
                                // turns into an unlocked slot. It also equips the item: shirts
                                // through unlockedLevel, shoes through lastLevel. Items 0 and 3
                                // have no case here, so for them only their price of 0 is taken.
                                switch(selectedItem) {
                                case 1:
                                    game.getSaveData().vibrationEnabled = true;
                                    game.getSaveData().unlockedLevel = 1;
                                    break;

                                case 2:
                                    game.getSaveData().musicEnabled = true;
                                    game.getSaveData().unlockedLevel = 2;
                                    break;

                                case 4:
                                    game.getSaveData().cheatsEnabled = true;
                                    game.getSaveData().lastLevel = 1;
                                    break;

                                case 5:
                                    game.getSaveData().fastMode = true;
                                    game.getSaveData().lastLevel = 2;
                                    break;
                                }
                                // If save() throws, the score and flags changed above stay in
                                // memory only, the item shows as bought, and the success dialog
                                // still opens.
                                try {
                                    game.getSaveData().save();
                                } catch(Exception exception) {
                                    exception.printStackTrace();
                                }
                                // Rereads the slot flags and avatar indices so the grid and figure
                                // show the new item.
                                refreshOwned();
                                loadAvatarIndex();
                                subState = 3;
                                return;
                            } else {
                                subState = 2;
                            }
                        } else {
                            // Choosing cancel returns to the grid with nothing changed.
                            subState = 0;
                        }
                        return;
                    }
                    break;

                case 2:
                case 3:
                    // Result dialogs close on FIRE, back to the grid.
                    if(gameAction == Canvas.FIRE) {
                        subState = 0;
                        return;
                    }
                    break;

                case 4:
                    // Use dialog: UP and DOWN switch between the use and cancel buttons.
                    if(gameAction == Canvas.UP) {
                        if(cancelButton.isSelected()) {
                            useButton.select();
                            cancelButton.deselect();
                            return;
                        }
                    } else
                    if(gameAction == Canvas.DOWN) {
                        if(useButton.isSelected()) {
                            cancelButton.select();
                            useButton.deselect();
                            return;
                        }
                    } else
                    if(gameAction == Canvas.FIRE) {
                        if(useButton.isSelected()) {
                            // Items 0..2 set unlockedLevel to the item index, and items 3..5 set
                            // lastLevel to index - 3. Both stay in 0..2, as the avatar arrays
                            // need.
                            switch(selectedItem) {
                            case 0:
                                game.getSaveData().unlockedLevel = 0;
                                break;

                            case 1:
                                game.getSaveData().unlockedLevel = 1;
                                break;

                            case 2:
                                game.getSaveData().unlockedLevel = 2;
                                break;

                            case 3:
                                game.getSaveData().lastLevel = 0;
                                break;

                            case 4:
                                game.getSaveData().lastLevel = 1;
                                break;

                            case 5:
                                game.getSaveData().lastLevel = 2;
                                break;
                            }
                            try {
                                game.getSaveData().save();
                            } catch(Exception exception2) {
                                exception2.printStackTrace();
                            }
                            loadAvatarIndex();
                        }
                        // The dialog closes to the grid whether use or cancel was chosen.
                        subState = 0;
                        return;
                    }
                    break;
                }
                break;
            }
            // Reached only through the back keys tested above; it leaves the shop for the cover
            // menu.
            reloadPlayer();
            return;
        }
    }

    /**
     * Resets the cursor and reloads flags before switching, so the shop always opens on slot 0
     * with current save data.
     */
    private void openShop() {
        resetSelection();
        screenState = 2;
        subState = 0;
    }

    /**
     * Draws the score at the top of the cover; the empty append only turns the int into a string.
     */
    private void drawMoney(Graphics g) {
        int n = game.getSaveData().score;
        moneyFont.drawString(g, (new StringBuffer()).append(n).append("").toString(), 60, 1, 24);
    }

    /**
     * Rereads avatar indices and slot flags from save data, puts the cursor on slot 0, and takes
     * the selection off the ground button.
     */
    private void resetSelection() {
        loadAvatarIndex();
        refreshOwned();
        selectedColumn = 0;
        selectedRow = 0;
        groundButton.deselect();
        selectorSprite.setPosition(19 + selectedColumn * 60, 46 + selectedRow * 60);
        selectorSprite.setVisible(true);
    }

    /**
     * Maps one save flag to each slot in item index order; each entry is the flag's negation, so a
     * false flag marks a locked slot.
     */
    private void refreshOwned() {
        SaveData saveData = game.getSaveData();
        ownedItems[0] = !saveData.soundEnabled;
        ownedItems[1] = !saveData.vibrationEnabled;
        ownedItems[2] = !saveData.musicEnabled;
        ownedItems[3] = !saveData.tutorialShown;
        ownedItems[4] = !saveData.cheatsEnabled;
        ownedItems[5] = !saveData.fastMode;
    }

    /**
     * Acts on the selected shop slot. On the ground button it changes to TutorialScreen, only once
     * and only while no transition runs. On a grid slot it stores the item index and opens the buy
     * dialog for a locked slot or the use dialog otherwise. The action button is selected, both
     * buttons are centred on x 160, and cancel sits 22 px lower.
     */
    private void confirmItem() {
        if(groundButton.isSelected()) {
            if(!isTransitioning()) {
                if(canEnterShop) {
                    canEnterShop = false;
                    changeScene(new TutorialScreen(game));
                }
            }
        } else {
            // Example: row 1, column 2 gives index 5, the Football Shoes.
            int n = selectedRow * 3 + selectedColumn;
            if(ownedItems[n]) {
                selectedItem = n;
                buyButton.setPosition(160 - buyButton.getWidth() / 2, 102);
                cancelButton.setPosition(160 - cancelButton.getWidth() / 2, 102 + 22);
                buyButton.select();
                cancelButton.deselect();
                subState = 1;
            } else {
                selectedItem = n;
                useButton.setPosition(160 - useButton.getWidth() / 2, 102);
                cancelButton.setPosition(160 - cancelButton.getWidth() / 2, 102 + 22);
                useButton.select();
                cancelButton.deselect();
                subState = 4;
            }
        }
    }

    /**
     * The next mode 0 update restarts the slide timing from the current time, with the figure
     * starting at x -200.
     */
    private void resetPlayerSlide() {
        startTime = -1;
        playerLayer.setPosition(-200, playerLayer.getY());
    }

    /**
     * Draws the shop in layers: background, equipped head and colour, score, question marks on
     * locked slots, ground button and selector, the selected item's details, then any dialog for
     * subState on top.
     */
    private void paintShop(Graphics g) {
        shopBackground.paint(g);
        avatarHeads[headIndex].paint(g);
        avatarColors[colorIndex].paint(g);
        int i = game.getSaveData().score;
        moneyFont.drawString(g, (new StringBuffer()).append(i).append("").toString(), 208, 11, 24);
        for(int j = 0; j < ownedItems.length; j++) {
            if(ownedItems[j]) {
                // A question mark sits 5 px right of and 4 px below the selector for the same
                // cell. Slot 4 (column 1, row 1), for example, gets one at (84, 110).
                int k = j / 3;
                int l = j % 3;
                questionMarkSprite.setPosition(24 + l * 60, 50 + k * 60);
                questionMarkSprite.paint(g);
            }
        }

        groundButton.paint(g);
        selectorSprite.paint(g);
        String s = "";
        String s1 = "";
        String s2 = "";
        String s3 = "";
        // Details follow the cursor, not selectedItem. Row 2, the ground button, leaves them blank
        // and skips the drawing block below.
        if(selectedRow == 0) {
            if(selectedColumn == 0) {
                s = "Training Shirt";
                s1 = "0";
                s2 = "Ordinary shirt for training purpose";
                s3 = "-";
            } else
            if(selectedColumn == 1) {
                s = "Cool Blue Shirt";
                s1 = "5000";
                s2 = "Flexible like the swim suit does";
                s3 = "Point +25%";
            } else
            if(selectedColumn == 2) {
                s = "Red Pro-Jersey";
                s1 = "10000";
                s2 = "Football superstar's clothing";
                s3 = "Point +75%";
            }
        } else
        if(selectedRow == 1) {
            if(selectedColumn == 0) {
                s = "Crude Shoes";
                s1 = "0";
                s2 = "Worn out walking shoes";
                s3 = "-";
            } else
            if(selectedColumn == 1) {
                s = "Sneakers";
                s1 = "10000";
                s2 = "Casual atlethic shoes";
                s3 = "Power Up rate up to 60%";
            } else
            if(selectedColumn == 2) {
                s = "Football Shoes";
                s1 = "20000";
                s2 = "Professional athletes' equipment";
                s3 = "Power Up rate up to 80%";
            }
        }
        if(selectedRow == 0 || selectedRow == 1) {
            boldWhiteFont.drawString(g, s, 25, 186, 20);
            koinIcon.paint(g);
            boldWhiteFont.drawString(g, s1, 160, 186, 20);
            smallWhiteFont.drawString(g, s2, 25, 199, 20);
            smallWhiteFont.drawString(g, (new StringBuffer()).append("Effect: ").append(s3).toString(), 25, 209, 20);
        }
        // subStates 1 to 4 draw blackBox and the dialog background over the shop, and subState 0
        // draws none. Buy and bought texts cover only items 1, 2, 4 and 5, the ones with a nonzero
        // price.
        switch(subState) {
        case 1:
            blackBox.paint(g);
            dialogBackground.paint(g);
            switch(selectedItem) {
            case 1:
                dialogFont.drawString(g, "Do you want to buy ", 160, 65, 1);
                dialogFont.drawString(g, "Cool Blue Shirt with 5000p?", 160, 78, 1);
                break;

            case 2:
                dialogFont.drawString(g, "Do you want to buy", 160, 65, 1);
                dialogFont.drawString(g, "Red Pro-Jersey with 10000p?", 160, 78, 1);
                break;

            case 4:
                dialogFont.drawString(g, "Do you want to buy", 160, 65, 1);
                dialogFont.drawString(g, "Sneakers with 10000p?", 160, 78, 1);
                break;

            case 5:
                dialogFont.drawString(g, "Do you want to buy", 160, 65, 1);
                dialogFont.drawString(g, "Football Shoes with 20000p?", 160, 78, 1);
                break;
            }
            buyButton.paint(g);
            cancelButton.paint(g);
            break;

        case 2:
            blackBox.paint(g);
            dialogBackground.paint(g);
            dialogFont.drawString(g, "You don't have enough point!", 160, 70, 1);
            break;

        case 3:
            blackBox.paint(g);
            dialogBackground.paint(g);
            switch(selectedItem) {
            case 1:
                dialogFont.drawString(g, "Congratulations! You've bought", 160, 65, 1);
                dialogFont.drawString(g, "The Cool Blue Shirt!", 160, 78, 1);
                break;

            case 2:
                dialogFont.drawString(g, "Congratulations! You've bought", 160, 65, 1);
                dialogFont.drawString(g, "The Red Pro-Jersey!", 160, 78, 1);
                break;

            case 4:
                dialogFont.drawString(g, "Congratulations! You've bought", 160, 65, 1);
                dialogFont.drawString(g, "The Sneakers!", 160, 78, 1);
                break;

            case 5:
                dialogFont.drawString(g, "Congratulations! You've bought", 160, 65, 1);
                dialogFont.drawString(g, "The Football Shoes!", 160, 78, 1);
                break;
            }
            break;

        case 4:
            blackBox.paint(g);
            dialogBackground.paint(g);
            switch(selectedItem) {
            case 0:
                dialogFont.drawString(g, "Use Training Shirt?", 160, 70, 1);
                break;

            case 1:
                dialogFont.drawString(g, "Use Cool Blue Shirt?", 160, 70, 1);
                break;

            case 2:
                dialogFont.drawString(g, "Use Red Pro-Jersey?", 160, 70, 1);
                break;

            case 3:
                dialogFont.drawString(g, "Use Crude Shoes?", 160, 70, 1);
                break;

            case 4:
                dialogFont.drawString(g, "Use Sneakers?", 160, 70, 1);
                break;

            case 5:
                dialogFont.drawString(g, "Use Football Shoes?", 160, 70, 1);
                break;
            }
            useButton.paint(g);
            cancelButton.paint(g);
            break;
        }
    }

    /**
     * Copies the equipped shirt and shoes indices from save data; paintShop indexes the avatar
     * arrays with them.
     */
    private void loadAvatarIndex() {
        headIndex = game.getSaveData().unlockedLevel;
        colorIndex = game.getSaveData().lastLevel;
    }

    /**
     * Rewinds the button animations, clears the blink timer's stored time and pauses the ball
     * while the scene is paused.
     */
    public final void pause() {
        playButton.rewind();
        infoButton.rewind();
        exitButton.rewind();
        blinkTimer.clearLastTime();
        ballButton.pause();
    }

    /**
     * Builds a new player group with its sprite attached before storing it, then returns to the
     * cover menu in mode 0 with the slide restarting from x -200. If loading throws, a stack trace
     * prints and screenState, mode and the slide stay unchanged, so the shop remains open.
     */
    private void reloadPlayer() {
        try {
            synchronized(this) {
                SpriteGroup spriteGroup = new SpriteGroup(1);
                HitSprite sprite = loadSprite("/mainmenu/player template.png");
                spriteGroup.attach(0, sprite, 0, 0);
                playerLayer = spriteGroup;
                Log.debug("Load player on cover - set");
                screenState = 1;
                mode = 0;
                resetPlayerSlide();
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the info panel with the build code hidden until the special key is pressed again.
     */
    private void openSpecialInput() {
        specialInputDone = false;
        mode = 2;
    }

    /**
     * Touch input with a two-tap rule: a tap on an unselected control selects it, and a tap on the
     * selected one acts as FIRE would. i and j are the tap's x and y.
     */
    public final void onPointerPressed(int i, int j) {
        switch(screenState) {
        case 1:
            switch(mode) {
            case 0:
                // The panel sprites, not the buttons, serve as the hit areas.
                if(panelPlay.contains(i, j)) {
                    if(!playButton.isSelected()) {
                        playButton.select();
                        infoButton.deselect();
                        exitButton.deselect();
                        return;
                    } else {
                        openShop();
                        return;
                    }
                }
                if(panelInfo2.contains(i, j)) {
                    if(!infoButton.isSelected()) {
                        infoButton.select();
                        playButton.deselect();
                        exitButton.deselect();
                        return;
                    } else {
                        openSpecialInput();
                        return;
                    }
                }
                if(panelExit.contains(i, j)) {
                    if(!exitButton.isSelected()) {
                        exitButton.select();
                        playButton.deselect();
                        infoButton.deselect();
                        return;
                    } else {
                        exitGame();
                        return;
                    }
                }
                break;

            case 1:
                // A touch confirm needs only one character, not the three the key paths need, and
                // it rebuilds the player group. Like the key paths, it wipes the save with
                // resetDefaults before storing the name.
                if(nameInput.getText().length() > 0) {
                    game.getSaveData().resetDefaults();
                    resetSelection();
                    try {
                        synchronized(this) {
                            SpriteGroup spriteGroup = new SpriteGroup(1);
                            HitSprite sprite = loadSprite("/mainmenu/player template.png");
                            spriteGroup.attach(0, sprite, 0, 0);
                            playerLayer = spriteGroup;
                        }
                    } catch(Exception exception) {
                        exception.printStackTrace();
                    }
                    game.getSaveData().playerName = nameInput.getText();
                    try {
                        game.getSaveData().save();
                    } catch(Exception exception1) {
                        exception1.printStackTrace();
                    }
                    resetPlayerSlide();
                    mode = 0;
                }
                break;

            case 2:
                // Any tap closes the info panel.
                mode = 0;
                playButton.rewind();
                infoButton.rewind();
                exitButton.rewind();
                return;

            case 3:
                if(continueButton.contains(i, j)) {
                    if(!continueButton.isSelected()) {
                        continueButton.select();
                        newGameButton.deselect();
                        return;
                    } else {
                        resetPlayerSlide();
                        mode = 0;
                        return;
                    }
                }
                if(newGameButton.contains(i, j)) {
                    if(!newGameButton.isSelected()) {
                        newGameButton.select();
                        continueButton.deselect();
                        return;
                    } else {
                        mode = 1;
                        return;
                    }
                }
                break;
            }
            break;

        case 2:
            switch(subState) {
            case 0:
                // Tests the slots in index order, and the break keeps the first hit, which settles
                // taps where boxes overlap. Example: a tap at (100, 80) misses slot 0 (x 28 to 94)
                // and hits slot 1 (x 87 to 153, y 57 to 123), so column 1, row 0.
                for(int k = 0; k < 6; k++) {
                    hitRect.x = slotPositions[k][0];
                    hitRect.y = slotPositions[k][1];
                    // point inside the slot's hit box, edges included
                    if(i >= hitRect.x && i <= hitRect.x + hitRect.width
                            && j >= hitRect.y && j <= hitRect.y + hitRect.height) {
                        int i1 = k % 3;
                        int k1 = k / 3;
                        groundButton.deselect();
                        // A tap on the slot already under the cursor confirms it; a tap on any
                        // other slot only moves the cursor there.
                        if(selectedRow == k1 && selectedColumn == i1) {
                            confirmItem();
                        } else {
                            selectorSprite.setVisible(true);
                            selectedRow = k1;
                            selectedColumn = i1;
                            selectorSprite.setPosition(19 + selectedColumn * 60, 46 + selectedRow * 60);
                        }
                        break;
                    }
                }

                // Checked even after a slot hit, because the break above leaves only the loop.
                if(groundButton.contains(i, j)) {
                    if(!groundButton.isSelected()) {
                        groundButton.select();
                        selectorSprite.setVisible(false);
                        selectedRow = 2;
                        selectorSprite.setPosition(242, 16 + selectedRow * 70);
                        return;
                    } else {
                        confirmItem();
                        return;
                    }
                }
                break;

            case 1:
                if(cancelButton.contains(i, j)) {
                    if(!cancelButton.isSelected()) {
                        cancelButton.select();
                        buyButton.deselect();
                        return;
                    } else {
                        subState = 0;
                        return;
                    }
                }
                if(buyButton.contains(i, j)) {
                    if(!buyButton.isSelected()) {
                        buyButton.select();
                        cancelButton.deselect();
                        return;
                    }
                    // Same purchase rules and save steps as the FIRE path in onKeyPressed.
                    int l = game.getSaveData().score;
                    if(l >= itemPrices[selectedRow][selectedColumn]) {
                        l -= itemPrices[selectedRow][selectedColumn];
                        game.getSaveData().score = l;
                        switch(selectedItem) {
                        case 1:
                            game.getSaveData().vibrationEnabled = true;
                            game.getSaveData().unlockedLevel = 1;
                            break;

                        case 2:
                            game.getSaveData().musicEnabled = true;
                            game.getSaveData().unlockedLevel = 2;
                            break;

                        case 4:
                            game.getSaveData().cheatsEnabled = true;
                            game.getSaveData().lastLevel = 1;
                            break;

                        case 5:
                            game.getSaveData().fastMode = true;
                            game.getSaveData().lastLevel = 2;
                            break;
                        }
                        try {
                            game.getSaveData().save();
                        } catch(Exception exception2) {
                            exception2.printStackTrace();
                        }
                        refreshOwned();
                        loadAvatarIndex();
                        subState = 3;
                    } else {
                        subState = 2;
                    }
                }
                break;

            // Any tap closes a result dialog.
            case 2:
            case 3:
                subState = 0;
                return;

            case 4:
                if(cancelButton.contains(i, j)) {
                    if(!cancelButton.isSelected()) {
                        cancelButton.select();
                        useButton.deselect();
                        return;
                    } else {
                        subState = 0;
                        return;
                    }
                }
                if(useButton.contains(i, j)) {
                    if(!useButton.isSelected()) {
                        useButton.select();
                        cancelButton.deselect();
                        return;
                    }
                    // Same equip mapping as the key path: items 0..2 set unlockedLevel and items
                    // 3..5 set lastLevel.
                    switch(selectedItem) {
                    case 0:
                        game.getSaveData().unlockedLevel = 0;
                        break;

                    case 1:
                        game.getSaveData().unlockedLevel = 1;
                        break;

                    case 2:
                        game.getSaveData().unlockedLevel = 2;
                        break;

                    case 3:
                        game.getSaveData().lastLevel = 0;
                        break;

                    case 4:
                        game.getSaveData().lastLevel = 1;
                        break;

                    case 5:
                        game.getSaveData().lastLevel = 2;
                        break;
                    }
                    try {
                        game.getSaveData().save();
                    } catch(Exception exception3) {
                        exception3.printStackTrace();
                    }
                    loadAvatarIndex();
                    subState = 0;
                    return;
                }
                break;
            }
            break;
        }
    }

    /**
     * Steps the ball toward the given button and slides that button's panel left, returning true
     * while more steps remain. The target is the button's y + 2, while the ball rests at y + 3.
     * Once the gap is under 5 px, the ball snaps to y + 3 and the panel to x - 25. Example: a 39
     * px gap shrinks by 5 per tick to 34, 29 ... 4, and the next call snaps.
     */
    private boolean slidePanel(SelectableSprite sprite, Sprite sprite1) {
        int i = sprite.getY() + 2 - ballButton.getY();
        // A gap of exactly zero ends the slide without the snap below.
        if(i == 0)
            return false;
        if(Math.abs(i) < 5) {
            ballButton.setPosition(ballButton.getX(), sprite.getY() + 3);
            sprite1.setPosition(sprite.getX() - 25, sprite.getY());
            return false;
        } else {
            ballButton.setPosition(ballButton.getX(), ballButton.getY() + (i >= 0 ? 5 : -5));
            // The panel moves 2 px left per tick while it is right of x - 25, and takes the
            // button's y each time.
            if(sprite1.getX() > sprite.getX() - 25)
                sprite1.setPosition(sprite1.getX() - 2, sprite.getY());
            return true;
        }
    }

    /**
     * Gives a button a select action built from this menu, the button and its panel, and an
     * EmptyTask as its deselect action.
     */
    private void setupButton(SelectableSprite sprite2, Sprite sprite3) {
        sprite2.setSelectAction(new ToggleTask(this, sprite2, sprite3));
        sprite2.setDeselectAction(new EmptyTask(this));
    }

    /**
     * Static accessors give other classes in the package the private buttons and ball of a given
     * MainMenu.
     */
    static SelectableSprite getPlayButton(MainMenu screen) {
        return screen.playButton;
    }

    static AnimatedSprite getBallButton(MainMenu screen) {
        return screen.ballButton;
    }

    static SelectableSprite getInfoButton(MainMenu screen) {
        return screen.infoButton;
    }

    static SelectableSprite getExitButton(MainMenu screen) {
        return screen.exitButton;
    }

    /**
     * Shop control past the grid, reached as selectedRow 2; confirming it changes to
     * TutorialScreen.
     */
    private SelectableSprite groundButton;
    private SelectableSprite buyButton;
    private SelectableSprite cancelButton;
    private SelectableSprite useButton;
    private Sprite avatarHeads[];
    private Sprite avatarColors[];
    /**
     * Set only by loadAvatarIndex from unlockedLevel and lastLevel, and used by paintShop as
     * indices into the three-entry avatar arrays.
     */
    private int headIndex;
    private int colorIndex;
    /**
     * Package-private slide flags. While one is true, update advances that slide and stores
     * slidePanel's result, so the flag drops when the slide finishes.
     */
    boolean playMoving;
    boolean infoMoving;
    boolean exitMoving;
}
