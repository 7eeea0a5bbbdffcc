package com.symetor.utils;

/**
 * Input states the card number formatter tracks between edits.
 */
enum InputMode
{
  BLOCK,
  DELETE,
  APPEND
}
