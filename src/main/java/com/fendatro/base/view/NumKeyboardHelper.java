/*
 * Applies one keypad key to an amount being typed, changes the builder in place and returns it,
 * creating a new one when given null. The result keeps at most one dot, two decimals and no
 * leading zero before a digit.
 */
package com.fendatro.base.view;

public class NumKeyboardHelper {
	
	public static StringBuilder onNumKeyboardClick(String num, StringBuilder existValue){
		
		if(existValue == null) existValue = new StringBuilder();
		
		if(NumKeyboardView.KEY_DELETE.equals(num)){
			
			if(existValue.length() > 0){
				existValue.deleteCharAt(existValue.length() - 1);
			}
			
		}else if(NumKeyboardView.KEY_DOT.equals(num)){
			
			// For example, empty input plus a dot gives "0."; a second dot is ignored.
			if(existValue.indexOf(".") == -1){
				
				if(existValue.length() == 0) existValue.append("0");
				
				existValue.append(".");
				
			}
			
		}else{
			
			existValue.append(num);
			
			//小数点后保留两位数
			if(existValue.indexOf(".") != -1 && existValue.length() - existValue.indexOf(".") > 3){
				
				existValue.deleteCharAt(existValue.length() - 1);
				
			}
			
			//不能以0开头
			if(existValue.length() > 1 && existValue.charAt(0) == '0' && existValue.charAt(1) != '.'){
				existValue.deleteCharAt(0);
			}
			
		}
		
		return existValue;
		
	}
	

}
