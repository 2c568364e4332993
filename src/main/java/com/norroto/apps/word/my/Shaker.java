/*
 * Runs the same repeat-counted back-and-forth shake as Positioner's shake methods, but as instance
 * methods, and the label shake also takes a finish callback. Positions use Positioner's
 * thousandths grid. Both methods of an instance share one shakeCounter field, so separate Shaker
 * objects count independently.
 */
package com.norroto.apps.word.my;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Shaker {

	private int shakeCounter;

	@SuppressWarnings("exports")
	public void shakeImage(final MyImage image,float displayWidth, float displayHeight, float startX,float startY,float translate,float step,int repeat,float duration, @SuppressWarnings("exports") final Runnable onfinish) {
		 
	    	shakeCounter = repeat;
	    	
	    	 Positioner.setPositionImage(image, displayWidth, displayHeight, startX, startY);
	    	 final float x = Positioner.getScaledX(startX);
	    	 // Bottom-up pixel y of the start, equal to the y that setPositionImage just applied,
	    	 // so the shake swings around the placed position.
	    	 final float y = Positioner.getScaledY(1000 - displayHeight - startY);
	    	 final float MoveX = Positioner.getScaledX(translate);
	    	 final float MoveY = Positioner.getScaledY(step);
	    	 final Interpolation interpolation = Interpolation.sine;
	    	 
	    	 // Each cycle is two moves of duration each, then one decrement. The counter is
	    	 // checked only after a cycle, so any repeat of 1 or less gives one cycle.
	    	 image.image.addAction(
	 				Actions.forever(
	 						Actions.sequence(
	 							Actions.moveTo(x - MoveX,y - MoveY, duration, interpolation),
	 							Actions.moveTo(x + MoveX,y + MoveY,duration,interpolation),
	 							new Action() {
									@Override
									public boolean act(float delta) {
										shakeCounter--;
										if (shakeCounter <= 0) {
											// Clearing ends the forever loop. onfinish fires at
											// once, before the return move of duration has
											// finished.
											image.image.clearActions();
											image.image.addAction(
									 					Actions.moveTo(x,y, duration,interpolation));
											if (onfinish != null) {
												onfinish.run();
											}
										}
										return true;
									}
								})
	 						)
	 					);
	}
	 
	 public void shakeLabel(final MyLabel label,float displayWidth, float displayHeight, float startX,float startY,float translate,float step,int repeat,float duration, final Runnable onfinish) {
		 
	    	shakeCounter = repeat;
	    	
	    	// Uses setPositionLabel, so the label's text is set again after it is placed.
	    	Positioner.setPositionLabel(label, displayWidth, displayHeight, startX, startY);
	    	final float x = Positioner.getScaledX(startX);
	    	final float y = Positioner.getScaledY(1000 - displayHeight - startY);
	    	final float MoveX = Positioner.getScaledX(translate);
	    	final float MoveY = Positioner.getScaledY(step);
	    	final Interpolation interpolation = Interpolation.sine;
	    	
	    	label.label.addAction(
	 				Actions.forever(Actions.sequence(
	 							Actions.moveTo(x - MoveX,y - MoveY, duration, interpolation),
	 							Actions.moveTo(x + MoveX,y + MoveY,duration,interpolation),
	 							new Action() {
									@Override
									public boolean act(float delta) {
										shakeCounter--;
										if (shakeCounter <= 0) {
											label.label.clearActions();
											label.label.addAction(
									 					Actions.moveTo(x,y, duration,interpolation));
											if (onfinish != null) {
												onfinish.run();
											}
										}
										return true;
									}
								})
	 						)
	 					);
	}

}
