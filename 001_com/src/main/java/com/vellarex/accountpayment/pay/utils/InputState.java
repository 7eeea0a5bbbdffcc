package com.vellarex.accountpayment.pay.utils;

/**
 * Kinds of text input: idle, filling, removing and paste.
 */
enum InputState
{
	IDLE,
	FILLING,
	REMOVING,
	PASTE;
}
