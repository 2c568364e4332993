/*
 * Shows a tutorial spotlight: four black strips darken everything around a given rectangle and
 * pulse, a label types out a hint beside it, and a tick image or the back key dismisses it. All
 * state is static, so one hint shows at a time; init builds the actors once into a group, showHelp
 * lays them out and starts the animations, and hideHelp shrinks them away. Delays of 0.6 s match
 * the 0.6 s grow and shrink animations, so callbacks run after the strips have moved. Taps and
 * back are ignored while the enabled flag is off, and showHelp keeps it off until the text has
 * finished.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.Back;
import com.norroto.apps.word.Generic;
import com.norroto.apps.word.Main;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Helper
{
    /**
     * The four dimming strips: 0 above the rectangle, 1 below, 2 to the left, 3 to the right;
     * hideHelp relies on indices 0 and 1 scaling in y and 2 and 3 in x.
     */
    private static MyImage[] backs = new MyImage[4];
    private static MyImage backImage, foreImage, tickImage;
    /**
     * Set by hideHelp and cleared by showHelp; the delayed hide steps check it so a hint shown
     * again within the 0.65 s close delay keeps its actors visible.
     */
    private static boolean closeHelper;
    private static MyLabel helpText;
    /**
     * enabled gates the tick, force and back paths; isForced marks a hint that never shows a tick
     * or registers a back entry.
     */
    private static boolean enabled, isForced;
    private static Runnable onFinish, onForce;
    private static String HELPER_BACK_STRING = "helperback";
    /**
     * Guards init so the actors and the back handler are created once, however often showHelp
     * runs.
     */
    private static boolean initialized = false;


    public static void init(Group group)
    {
        if (!initialized)
        {
            initialized = true;
            closeHelper = false;
            isForced = false;
            // Full-area layer whose empty click handler absorbs taps while a hint is up; it is
            // never repositioned.
            backImage = Positioner.Image(group, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch);
            backImage.image.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // swallows clicks so nothing behind the helper reacts
                }
            });
            backImage.setVisible(false);

            for (int index = 0; index < backs.length; index++)
            {
                backs[index] = Positioner.Image(group, Generic.blackTexture, 100, 100, 0, 0, Scaling.stretch);
                backs[index].setVisible(false);
                // Strips are only drawn; touch is disabled so they never consume a tap.
                backs[index].image.setTouchable(Touchable.disabled);
            }
            helpText = Positioner.Label(group, Generic.font_bold, "", 800, 150, 0, 0, 30, Align.center | Align.top, Color.WHITE, false);
            helpText.label.setWrap(true);
            helpText.setVisible(false);
            helpText.label.setTouchable(Touchable.disabled);

            // Resized by showHelp to cover the highlighted area; a tap there runs the onForce
            // callback once enabled.
            foreImage = Positioner.Image(group, Generic.emptyTexture, 1000, 1000, 0, 0, Scaling.stretch);
            foreImage.image.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    if (enabled && onForce != null)
                    {
                        hideHelp();
                        // A forced hint never called Back.putBack, so only the non-forced case
                        // reports its back entry as handled.
                        if (!isForced)
                            Back.backHandled(HELPER_BACK_STRING);
                        // onForce runs 0.6 s later, after the strips have shrunk, and reads the
                        // static field when the timer fires rather than when the tap happened.
                        Timer.schedule(new Timer.Task()
                        {
                            @Override
                            public void run()
                            {
                                onForce.run();
                            }
                        }, .6f);
                    }
                }
            });
            foreImage.setVisible(false);

            tickImage = Positioner.Image(group, Generic.tickTexture, 200, 80, 0, 0, Scaling.fit);
            tickImage.setVisible(false);
            tickImage.image.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    if (enabled)
                    {
                        if (onFinish != null)
                        {
                            // Same 0.6 s delay as the force path, so onFinish runs once the strips
                            // have shrunk.
                            Timer.schedule(new Timer.Task()
                            {
                                @Override
                                public void run()
                                {
                                    onFinish.run();
                                }
                            }, .6f);
                        }
                        hideHelp();
                        Back.backHandled(HELPER_BACK_STRING);
                    }
                }
            });

            // The back key closes a non-forced hint the same way as the tick: hide, then onFinish
            // after 0.6 s.
            Back.register(HELPER_BACK_STRING, new Runnable()
            {
                @Override
                public void run()
                {
                    hideHelp();
                    if (onFinish != null)
                    {
                        Timer.schedule(new Timer.Task()
                        {
                            @Override
                            public void run()
                            {
                                onFinish.run();
                            }
                        }, .6f);
                    }
                }
            });
        }
    }


    // width, height and x1, y1 describe the highlighted rectangle
    public static void showHelp(final float width, final float height, final float x1, final float y1, final float pulse, final float textGap, final float tickGap, final String text, final Runnable onForce, final Runnable onFinish, final boolean isForced)
    {
        // Builds the actors on first use, so callers need not call init themselves.
        init(Main.helperGroup);

        // The left and right strips pulse by pulse times Positioner.getScaledYX(); the top and
        // bottom strips by pulse itself.
        float pulseScaled = Positioner.getScaledYX() * pulse;

        // The top and left strips start 200 before the origin, the bottom and right ones reach
        // 1200; for x1 = 300, width = 200 the left strip spans -200 to 300 (500 wide) and the
        // right one 500 to 1200 (700 wide). Each size divides a pulse ratio below, so none may be
        // zero, e.g. y1 + height must stay below 1200.
        float topHeight = y1 + 200;
        float bottomHeight = 1200 - y1 - height;
        float rightWidth = 1200 - x1 - width;
        float leftWidth = x1 + 200;

        Positioner.setPositionImage(backs[0], 1000, topHeight, 0, -200);
        Positioner.setPositionImage(backs[1], 1000, bottomHeight, 0, y1 + height);
        Positioner.setPositionImage(backs[2], leftWidth, 1000, -200, 0);
        Positioner.setPositionImage(backs[3], rightWidth, 1000, x1 + width, 0);

        // Each origin sits on the strip's outer edge (local y grows upward), so scaling moves only
        // the edge that borders the rectangle.
        backs[1].image.setOrigin(Positioner.getScaledX(500), 0);
        backs[0].image.setOrigin(Positioner.getScaledX(500), Positioner.getScaledY(topHeight));
        backs[2].image.setOrigin(0, Positioner.getScaledY(500));
        backs[3].image.setOrigin(Positioner.getScaledX(rightWidth), Positioner.getScaledY(500));


        // Each strip grows from 0.1 to full size over 0.6 s, then pulses forever between
        // (L-pulse)/L and (L+pulse)/L, moving its inner edge by ±pulse. For example, y1 = 300 gives
        // L = 500, and pulse 20 gives 0.96 and 1.04.
        backs[0].image.addAction(sequence(
                scaleTo(1.0f, 0.1f),
                scaleTo(1.0f, 1.0f, 0.6f, Interpolation.sineOut),
                forever(sequence(
                        scaleTo(1.0f, (topHeight - pulse) / topHeight, 0.5f, Interpolation.sineOut),
                        scaleTo(1.0f, (topHeight + pulse) / topHeight, 0.5f, Interpolation.sineOut)
                ))
        ));
        backs[1].image.addAction(sequence(
                scaleTo(1.0f, 0.1f),
                scaleTo(1.0f, 1.0f, 0.6f, Interpolation.sineOut),
                forever(sequence(
                        scaleTo(1.0f, (bottomHeight - pulse) / bottomHeight, 0.5f, Interpolation.sineOut),
                        scaleTo(1.0f, (bottomHeight + pulse) / bottomHeight, 0.5f, Interpolation.sineOut)
                ))
        ));
        backs[2].image.addAction(sequence(
                scaleTo(0.1f, 1.0f),
                scaleTo(1.0f, 1.0f, 0.6f, Interpolation.sineOut),
                forever(sequence(
                        scaleTo((leftWidth - pulseScaled) / leftWidth, 1.0f, 0.5f, Interpolation.sineOut),
                        scaleTo((leftWidth + pulseScaled) / leftWidth, 1.0f, 0.5f, Interpolation.sineOut)
                ))
        ));
        backs[3].image.addAction(sequence(
                scaleTo(0.1f, 1.0f),
                scaleTo(1.0f, 1.0f, 0.6f, Interpolation.sineOut),
                forever(sequence(
                        scaleTo((rightWidth - pulseScaled) / rightWidth, 1.0f, 0.5f, Interpolation.sineOut),
                        scaleTo((pulseScaled + rightWidth) / rightWidth, 1.0f, 0.5f, Interpolation.sineOut)
                ))
        ));


        // topHeight is the room above the rectangle and bottomHeight the room below it, each plus
        // 200; the text goes on the larger side. textGap is the gap from the rectangle and tickGap
        // the extra gap to the tick.
        if (topHeight > bottomHeight)
        {
            // Text above: the label's top sits 150 + textGap above y1, clamped at 0, and the tick
            // goes 80 + tickGap above the unclamped h; for y1 = 700, textGap 20, tickGap 10, h =
            // 530 and the tick's top is 440.
            float h = y1 - 150 - textGap;
            float labelTop = h < 0 ? 0 : h;

            Positioner.setPositionLabel(helpText, 800, 100, 100, labelTop);
            Positioner.setPositionImage(tickImage, 200, 80, 400, h - 80 - tickGap);
        }
        else
        {
            // Text below: the label starts textGap under the rectangle and the tick 150 + tickGap
            // under that; for y1 = 200, height 100, textGap 20, tickGap 10, h = 320 and the tick's
            // top is 480.
            float h = y1 + height + textGap;
            float labelTop = h < 0 ? 0 : h;
            Positioner.setPositionLabel(helpText, 800, 100, 100, labelTop);
            Positioner.setPositionImage(tickImage, 200, 80, 400, h + 150 + tickGap);
        }


        backs[0].setVisible(true);
        backs[1].setVisible(true);
        backs[2].setVisible(true);
        backs[3].setVisible(true);
        backImage.setVisible(true);
        foreImage.setVisible(true);

        // closeHelper false stops a pending hideHelp timer from hiding the new hint, and with
        // enabled false and back disabled nothing can close it while the text is being written.
        closeHelper = false;
        enabled = false;
        Back.enableBack(false);

        // The parameters shadow these fields, hence the class prefix; the listeners and the back
        // handler read them later.
        Helper.onFinish = onFinish;
        Helper.onForce = onForce;
        Helper.isForced = isForced;

        helpText.setVisible(true);
        helpText.setText("");
        // Typing starts after the 0.6 s strip growth.
        Timer.schedule(new Timer.Task()
        {
            @Override
            public void run()
            {
                TextCharByChar.writeText(helpText, text, .025f, 1, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A non-forced hint shows the tick, enables back and registers its back
                        // entry 0.7 s after the text ends; a forced hint only becomes enabled,
                        // leaving a tap on foreImage as its way out here.
                        if (!Helper.isForced)
                        {
                            Timer.schedule(new Timer.Task()
                            {
                                @Override
                                public void run()
                                {
                                    Back.enableBack(true);
                                    Back.putBack(HELPER_BACK_STRING);
                                    tickImage.setVisible(true);
                                    enabled = true;
                                }
                            }, .7f);
                        }
                        else
                            enabled = true;
                    }
                });

                // Pulses the tick about its centre (100, 40 of its 200 by 80 box) between 1.1 and
                // 0.9; hideHelp clears this action.
                tickImage.image.setOrigin(Positioner.getScaledX(100), Positioner.getScaledY(40));
                tickImage.image.addAction(forever(sequence(
                        scaleTo(1.1f, 1.1f, 0.5f, Interpolation.sineOut),
                        scaleTo(0.9f, 0.9f, 0.5f, Interpolation.sineOut)
                )));

            }
        }, .6f);

        // foreImage is twice the rectangle's size with the same centre: x1 = 300, y1 = 400, 200 by
        // 100 gives a 400 by 200 box at (200, 350).
        Positioner.setPositionImage(foreImage, width * 2, height * 2, x1 - width / 2, y1 - height / 2);
    }


    /**
     * Must run after init, since it uses the actors init creates. Strips shrink toward their outer
     * edges over 0.6 s, text and tick vanish at once, and the full-area layers stay for 0.65 s so
     * nothing underneath takes a tap mid-animation.
     */
    public static void hideHelp()
    {
        for (int index = 0; index < 2; index++)
        {
            // Clearing first stops the endless pulse so it cannot override the shrink.
            backs[index].image.clearActions();
            final int i = index;
            backs[index].image.addAction(sequence(
                    scaleTo(1.0f, 0.1f, 0.6f, Interpolation.sineOut),
                    new Action()
                    {
                        @Override
                        public boolean act(float delta)
                        {
                            // Skipped if showHelp reopened the hint during the shrink.
                            if (closeHelper)
                                backs[i].setVisible(false);
                            // Returning true ends this one-shot action at once.
                            return true;
                        }
                    }
            ));
        }
        for (int index = 2; index < 4; index++)
        {
            backs[index].image.clearActions();
            final int i = index;
            backs[index].image.addAction(sequence(
                    scaleTo(0.1f, 1.0f, 0.6f, Interpolation.sineOut),
                    new Action()
                    {
                        @Override
                        public boolean act(float delta)
                        {
                            if (closeHelper)
                                backs[i].setVisible(false);
                            return true;
                        }
                    }
            ));
        }

        // Taps and back stay blocked during the close; the timer below unblocks them.
        enabled = false;
        Back.enableBack(false);

        closeHelper = true;
        Timer.schedule(new Timer.Task()
        {
            @Override
            public void run()
            {
                if (closeHelper)
                {
                    backImage.setVisible(false);
                    foreImage.setVisible(false);
                    Back.enableBack(true);
                    enabled = true;
                }
            }
        }, .65f);

        helpText.setVisible(false);
        tickImage.setVisible(false);
        tickImage.image.clearActions();
    }
}
