/*
 * Shows one message box at a time, built from scene2d actors kept in static fields: a box with
 * three wrapped text lines and either a single okay button or a yes/no pair. initDialog must run
 * before any show or hide call, because every other method uses the actors it creates. A show call
 * fills the lines, pops the group in with a scale animation and sets isOpen. Each button calls
 * hideMessage, which shrinks and hides the group, and then runs its stored callback. Queued
 * messages wait in orderedMessages, kept to one per tag, until checkOrderedMessages finds the
 * dialog closed and shows one.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.norroto.apps.word.Generic;

import java.util.ArrayList;

public class MessageDialog
{

    public static Group dialogGroup;

    /**
     * True from the moment a message is shown until hideMessage starts closing it;
     * checkOrderedMessages waits on this flag before showing the next queued message.
     */
    public static boolean isOpen;
    private static MyLabel infoText;
    private static MyLabel info2Text;
    private static MyLabel info3Text;
    private static MyImage buttonOkayImage;
    private static MyImage emptyImage;
    /**
     * Callback for the okay button, replaced by every showMessage overload; the overloads without
     * a Runnable clear it so an earlier callback cannot fire.
     */
    private static Runnable onClick;
    private static Runnable yesClick;
    private static Runnable noClick;
    private static MyImage yesButtonImage;
    private static MyImage noButtonImage;
    /**
     * Reset by checkOrderedMessages before it runs a message's onShow, so only a
     * dontShowThisMessage call made inside that onShow suppresses the message.
     */
    private static boolean dontShowMessage;
    /**
     * Queue read by checkOrderedMessages, which takes at most one entry per call and removes it
     * whether or not it was shown.
     */
    private static ArrayList<OrderedMessage> orderedMessages = new ArrayList<OrderedMessage>();
    /**
     * Seconds to keep the okay button hidden after the next show; while it is nonzero, hideMessage
     * does nothing.
     */
    private static float buttonDelay = 0;

    public static void initDialog()
    {
        isOpen = false;

        dialogGroup = new Group();

        // Scaled tenfold about its center, this transparent image stretches far beyond the 1000 by
        // 1000 area behind the box.
        emptyImage = new MyImage(dialogGroup, "emptytrans.png", 1000, 1000, 0, 0, Scaling.stretch);
        emptyImage.image.setOrigin(Align.center);
        emptyImage.image.setScale(10);

        new MyImage(dialogGroup, "box_blue.png", 800, 450, 100, 275, Scaling.stretch);

        infoText = new MyLabel(dialogGroup, Generic.font_bold, " ", 750, 100, 125, 575, 25, Align.top, Color.WHITE, false);
        infoText.label.setWrap(true);

        info2Text = new MyLabel(dialogGroup, Generic.font_bold, " ", 750, 100, 125, 475, 25, Align.top, Color.WHITE, false);
        info2Text.label.setWrap(true);

        info3Text = new MyLabel(dialogGroup, Generic.font_bold, " ", 750, 100, 125, 375, 25, Align.top, Color.WHITE, false);
        info3Text.label.setWrap(true);

        // One texture is shared by the okay and yes buttons.
        Texture buttonTexture = new Texture("buttonwithcheck.png");

        buttonOkayImage = new MyImage(dialogGroup, buttonTexture, 800, 80, 100, 295, Scaling.fit);
        buttonOkayImage.image.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                MessageDialog.hideMessage();
                // The callback is copied now because a new show call may replace onClick before
                // the timer fires.
                final Runnable click = onClick;
                if (click != null)
                {
                    // The 0.3 second wait is longer than the 0.2 second shrink in hideMessage, so
                    // the callback runs only after the box has finished closing.
                    Timer.schedule(new Timer.Task()
                    {
                        public void run()
                        {
                            click.run();

                        }
                    }, 0.3f);
                }
            }
        });

        yesButtonImage = new MyImage(dialogGroup, buttonTexture, 300, 80, 150, 295, Scaling.fit);
        yesButtonImage.image.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Unlike the okay button, the yes and no callbacks run at once, while the box is
                // still shrinking; a callback that opens another message sets isOpen again, which
                // keeps the group visible.
                MessageDialog.hideMessage();
                if (yesClick != null)
                {
                    yesClick.run();
                }
            }
        });
        yesButtonImage.image.setVisible(false);

        noButtonImage = new MyImage(dialogGroup, Generic.redTexture, 300, 80, 550, 295, Scaling.fit);
        noButtonImage.image.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                MessageDialog.hideMessage();
                if (noClick != null)
                {
                    noClick.run();
                }
            }
        });
        noButtonImage.image.setVisible(false);

        dialogGroup.setVisible(false);
        // Scaling in showMessageCore and hideMessage happens around this point, the scaled centre
        // of the 1000 by 1000 layout, so the box grows and shrinks in place.
        dialogGroup.setOrigin(Positioner.getScaledX(500), Positioner.getScaledY(500));
    }

    /**
     * Only the group reference is cleared; after this, any show or hide call fails until
     * initDialog runs again.
     */
    public static void dispose()
    {
        dialogGroup = null;
    }

    /**
     * Applies to the next okay-button message only: the timer in showMessageCore sets it back to
     * 0, and showYesNoDialog clears it.
     */
    public static void buttonShowDelay(float delay)
    {
        buttonDelay = delay;
    }

    public static void showYesNoDialog(CharSequence infoTextString, CharSequence info2TextString, CharSequence info3TextString, Runnable theYesClick, Runnable theNoClick)
    {
        yesClick = theYesClick;
        noClick = theNoClick;
        // The delay is for the okay button, which this dialog does not show.
        buttonDelay = 0;
        showMessageCore(infoTextString, info2TextString, info3TextString);
        // These must follow showMessageCore, which always shows the okay button and hides the yes
        // and no buttons.
        buttonOkayImage.image.setVisible(false);
        yesButtonImage.image.setVisible(true);
        noButtonImage.image.setVisible(true);
    }

    /**
     * Shared by every show path; callers set callbacks and alignment first, and this method sets
     * the text, visibility and animation.
     */
    private static void showMessageCore(CharSequence infoTextString, CharSequence info2TextString, CharSequence info3TextString)
    {
        isOpen = true;

        buttonOkayImage.image.setVisible(true);
        yesButtonImage.image.setVisible(false);
        noButtonImage.image.setVisible(false);

        infoText.setText(infoTextString);
        info2Text.setText(info2TextString);
        info3Text.setText(info3TextString);

        // Starting at 0.1, the group grows to 1.06 in 0.2 s, dips to 0.96 in 0.05 s and settles at
        // 1 in 0.08 s, about 0.33 s in all.
        dialogGroup.setScale(0.10f);
        dialogGroup.setVisible(true);
        dialogGroup.addAction(Actions.sequence(
                Actions.scaleTo(1.06f, 1.06f, .2f),
                Actions.scaleTo(.96f, .96f, .05f),
                Actions.scaleTo(1f, 1f, .08f)
        ));

        // With a delay of 1.5, for example, the okay button appears 1.5 s after the box and
        // bounces up from a scale of 0.1 over 0.3 s; hideMessage is ignored until then.
        if (buttonDelay != 0)
        {
            buttonOkayImage.image.setVisible(false);
            Timer.schedule(new Timer.Task()
            {
                public void run()
                {
                    buttonOkayImage.image.setVisible(true);
                    buttonOkayImage.image.setScale(0.1f);
                    buttonOkayImage.image.setOrigin(Align.center);
                    buttonOkayImage.image.addAction(Actions.scaleTo(1f, 1f, .3f, Interpolation.bounceOut));

                    // Clearing the delay here, not when the message is shown, is what lets
                    // hideMessage close the box again once the button is visible.
                    buttonDelay = 0;
                }

            }, buttonDelay);
        }
    }

    /**
     * The single text always goes to the middle line; the top and bottom lines are set to empty.
     */
    public static void showMessage(CharSequence infoTextString)
    {
        onClick = null;
        infoText.label.setAlignment(Align.center);
        showMessageCore("", infoTextString, "");
    }

    public static void showMessage(CharSequence infoTextString, Runnable theOnClick)
    {
        onClick = theOnClick;
        infoText.label.setAlignment(Align.center);
        showMessageCore("", infoTextString, "");
    }

    public static void showMessage(CharSequence infoTextString, int alignment)
    {
        onClick = null;
        infoText.label.setAlignment(alignment);
        showMessageCore("", infoTextString, "");
    }

    public static void showMessage(CharSequence infoTextString, int alignment, Runnable theOnClick)
    {
        onClick = theOnClick;
        infoText.label.setAlignment(alignment);
        showMessageCore("", infoTextString, "");
    }

    /**
     * isOpen is cleared before the 0.2 s shrink starts, so a queued message can be shown while the
     * previous one is still shrinking.
     */
    public static void hideMessage()
    {
        if (isOpen && buttonDelay == 0)
        {
            isOpen = false;
            dialogGroup.addAction(Actions.sequence(
                    Actions.scaleTo(0.10f, 0.10f, 0.2f),
                    new Action()
                    {
                        public boolean act(float delta)
                        {

                            // If a show call reopened the dialog during the shrink, the group
                            // stays visible.
                            if (!isOpen) dialogGroup.setVisible(false);

                            // Returning true ends this action after its first step.
                            return true;
                        }
                    }
            ));
        }
    }

    /**
     * Only messages still in the queue are checked, so a tag whose message has already been shown
     * or dropped can be queued again.
     */
    private static boolean isThereAMessageWithTag(int tag)
    {
        int n = orderedMessages.size();
        if (n == 0) return false;

        for (int i = 0; i < n; i++)
        {
            OrderedMessage message = orderedMessages.get(i);
            if (message.messageTag == tag) return true;
        }
        return false;
    }

    /**
     * Queues a message without showing it; once checkOrderedMessages takes it, theOnNo becomes the
     * okay-button callback. A request whose tag is already queued is dropped.
     */
    public static void showOrderedMessage(CharSequence infoTextString, CharSequence info2TextString, CharSequence info3TextString, Runnable theOnShow, Runnable theOnNo, int tag)
    {
        if (!isThereAMessageWithTag(tag))
        {
            OrderedMessage orderedMessage = new OrderedMessage();
            orderedMessage.message = infoTextString;
            orderedMessage.message2 = info2TextString;
            orderedMessage.message3 = info3TextString;
            orderedMessage.onShow = theOnShow;
            orderedMessage.onNo = theOnNo;
            orderedMessage.dialogType = 0;
            orderedMessage.messageTag = tag;
            orderedMessages.add(orderedMessage);
        }
    }

    /**
     * Same as showOrderedMessage but queues a yes/no dialog (dialogType 1).
     */
    public static void showOrderedYesNoDialog(CharSequence infoTextString, CharSequence info2TextString, CharSequence info3TextString, Runnable theYesClick, Runnable theNoClick, Runnable theOnShow, int tag)
    {
        if (!isThereAMessageWithTag(tag))
        {
            OrderedMessage orderedMessage = new OrderedMessage();
            orderedMessage.message = infoTextString;
            orderedMessage.message2 = info2TextString;
            orderedMessage.message3 = info3TextString;
            orderedMessage.onShow = theOnShow;
            orderedMessage.onNo = theNoClick;
            orderedMessage.onYes = theYesClick;
            orderedMessage.dialogType = 1;
            orderedMessage.messageTag = tag;
            orderedMessages.add(orderedMessage);
        }
    }

    /**
     * Meant to be called from a queued message's onShow, which makes checkOrderedMessages discard
     * that message instead of showing it.
     */
    public static void dontShowThisMessage()
    {
        dontShowMessage = true;
    }

    public static int messageToShow()
    {
        // First queued message with a positive tag, otherwise the first one; -1 when the queue is empty.
        int n = orderedMessages.size();
        // With queued tags 0, -2, 5, 3, the loop returns index 2; with tags 0, -1, it falls
        // through and returns 0.
        if (n > 0)
        {
            for (int i = 0; i < n; i++)
            {
                OrderedMessage message = orderedMessages.get(i);

                if (message.messageTag > 0)
                {
                    return i;
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Must be called repeatedly, for example once per frame, for queued messages to appear; each
     * call shows at most one message and only while the dialog is closed.
     */
    public static void checkOrderedMessages()
    {
        if (!isOpen)
        {
            if (orderedMessages.size() > 0)
            {
                int n = messageToShow();
                OrderedMessage message = orderedMessages.get(n);

                // onShow runs before the message is displayed, so it can prepare state or suppress
                // the message with dontShowThisMessage.
                dontShowMessage = false;
                if (message.onShow != null)
                {
                    message.onShow.run();
                }
                if (!dontShowMessage)
                {
                    if (message.dialogType == 0)
                    {
                        MessageDialog.showMessage(message.message, message.message2, message.message3, message.onNo);
                    } else
                    {
                        MessageDialog.showYesNoDialog(message.message, message.message2, message.message3, message.onYes, message.onNo);
                    }
                }
                // The entry is removed even when it was suppressed, so a suppressed message is
                // never retried.
                orderedMessages.remove(n);
            }
        }
    }

    public static void showMessage(CharSequence infoTextString, CharSequence info2TextString, CharSequence info3TextString)
    {
        onClick = null;
        infoText.label.setAlignment(Align.center);
        showMessageCore(infoTextString, info2TextString, info3TextString);
    }

    public static void showMessage(CharSequence infoTextString, CharSequence info2TextString, CharSequence info3TextString, Runnable theOnClick)
    {
        onClick = theOnClick;
        infoText.label.setAlignment(Align.center);
        showMessageCore(infoTextString, info2TextString, info3TextString);
    }

    /**
     * dialogType 0 shows the okay button and 1 shows yes and no; for type 0, onNo is used as the
     * okay callback and onYes is unused.
     */
    static class OrderedMessage
    {
        public CharSequence message;
        public CharSequence message2;
        public CharSequence message3;
        public Runnable onShow;
        public Runnable onNo;
        public Runnable onYes;
        public int dialogType;
        public int messageTag;
    }
}
