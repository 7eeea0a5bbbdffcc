package com.symetor.utils;

/**
 * Input states the card number formatter tracks between edits.
 */
enum CardNumberFormatter$InputMode
{
  IDLE,
  FILLING,
  REMOVING,
  PASTE
}
