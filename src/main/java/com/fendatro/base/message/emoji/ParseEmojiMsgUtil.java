package com.fendatro.base.message.emoji;



public class ParseEmojiMsgUtil  {
}
