/*
 * Declares four input states, IDLE, FILLING, REMOVING and PASTE, whose ordinals follow this order.
 */
package com.solvodor.business.life.bankmedical.view;

enum InputState
{

	IDLE, FILLING, REMOVING, PASTE;
}
