/*
 * Replaces occurrences of configured keywords in a string with asterisks, one asterisk per keyword
 * character. The public method applies each keyword in array order and feeds the output of one
 * pass into the next, so a later keyword sees text that earlier keywords have already masked. Each
 * pass walks the text one character at a time and matches keyword characters in sequence. A
 * partial match may contain spaces, and the mask is spliced over the whole matched span.
 */
package com.fendatro.base.utils;

public class AbShieldingKeywordUtil {

//	自定义屏蔽词库
	private String [] strArray = null;
	
	public AbShieldingKeywordUtil(String [] strArray){
		this.strArray = strArray;
	}
	
	public String shieldingKeyword(String source) {  
		for(int i = 0 ; i < strArray.length ; i++){
			source = shieldingKeyword(source, strArray[i]);
		}
		return source;
	}
	
	private String shieldingKeyword(String source, String keyword) {  
        
        // Scanning starts at the first occurrence of the keyword's first character in a
        // lower-cased copy of the text; if there is none, the text comes back unchanged. An empty
        // keyword throws StringIndexOutOfBoundsException here.
        int startIndex = source.toLowerCase().indexOf(keyword.charAt(0));  
          
        if (startIndex != -1) {  
            String temp = source;  
              
            int keyIndex = 0;  
              
            boolean isInMatch = false;  
              
            int start = -1;  
              
            // keyIndex is the next keyword character to match, start is the first index of the
            // span, and isInMatch marks an open partial match. Example with keyword "ab" in "xa
            // by": 'a' at 1 sets start=1, the spaces are skipped and 'b' at 5 completes the match.
            // Span 1..5 becomes "**", giving "x**y"; i is set to 1+2-1=2 and moves on to 'y'.
            for (int i = startIndex; i < temp.length(); i++) {  
                  
                char sc = temp.charAt(i);  
                  
                // Only keyword position keyIndex is compared: a match or a plain break ends this
                // loop after one comparison, and only the reset below rewinds it to position 0.
                for (int j = keyIndex; j < keyword.length(); j++) {  
                      
                    char kc = keyword.charAt(j);  
                      
                    if (sc == kc) {  
                          
                        keyIndex = j+1;  
                          
                        if (keyIndex < keyword.length()) {  
                              
                            if (start == -1) {  
                                  
                                start = i;  
                            }  
                              
                            isInMatch = true;  
                        } else {  
                              
                            // a single-character keyword completes without a recorded start
                            if (start == -1) {  
                                  
                                start = i;  
                            }  
                              
                            int end = i;  
                              
                            String sampleStr = temp.substring(start, end+1);  
                              
                            // The span just scanned is replaced in place and scanning continues
                            // right after the mask.
                            temp = temp.substring(0, start) + getEqualNumShieldingChar(keyword, '*') + temp.substring(end + 1);  
                              
                            i = start + keyword.length() - 1;  
                              
                            keyIndex = 0;  
                              
                            start = -1;  
                              
                            isInMatch = false;  
                        }  
                          
                        break;  
                  
                    } else {  
                          
                        // Inside an open match, a space breaks out without resetting, so spaces
                        // between keyword characters are skipped; any other mismatching character
                        // abandons the match.
                        if (isInMatch && sc != ' ') {  
                              
                            keyIndex = 0;  
                              
                            start = -1;  
                              
                            isInMatch = false;  
                              
                            // The broken partial match is dropped and this same character is
                            // tried again as the keyword's first character.
                            j = -1;  
                              
                            continue;  
                        }  
                          
                        // Outside a match, a mismatch just moves on to the next text character.
                        break;  
                    }  
                }  
            }  
              
            source = temp;  
        }  
        return source;        
    }  
      
    /**
     * The mask is keyword.length() copies of shieldingChar, so its length follows the keyword and
     * not the matched span, which is longer when it contained spaces.
     */
    private String getEqualNumShieldingChar (String keyword, char shieldingChar) {  
          
        StringBuffer sb = new StringBuffer();  
          
        for (int i = 0; i < keyword.length(); i++) {  
              
            sb.append(shieldingChar);  
        }  
          
        return sb.toString();  
    }

	/**
	 * Demo that prints a sample text before and after masking it with a fixed keyword list.
	 */
	public static void main(String[] args) {
		String text = "我的微     信是：ddd  Q2Q是：3434  手机号是：888  呵呵";
		System.out.println(text);
		AbShieldingKeywordUtil util = new AbShieldingKeywordUtil(new String[]{"qq", "微信", "weixin", "手机号", "shoujihao"});
		String txt = util.shieldingKeyword(text);
		System.out.println(txt);
	}
}
