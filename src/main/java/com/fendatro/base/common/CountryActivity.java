/*
 * Country and region picker built on AbCountryActivity, with its list read from a bundled XML
 * resource. onCreate restores the parsed list from saved state or parses it with
 * CountryParseHandler, hands it to the base class, and then styles the title bar.
 * onSaveInstanceState stores the list so that recreation skips parsing. A tap returns the chosen
 * item's code and Chinese name to the caller.
 */
package com.fendatro.base.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dalnotra.activity.country.AbCountryActivity;
import com.dalnotra.activity.country.CountryItemBean;
import com.dalnotra.listner.TouchDark;
import com.dalnotra.util.AbViewUtil;
import com.fendatro.lib.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Description:
 * <pre class="prettyprint">
 *     国家和地区选择
 * 
 * </pre>
 */
public class CountryActivity extends AbCountryActivity {
	List<CountryItemBean> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A restored list avoids parsing the raw resource again after the activity is recreated.
		if(savedInstanceState != null){
			items = (List<CountryItemBean>) savedInstanceState.getSerializable("items");
        }
		if (items==null) {
			parseData();
		}
		// Called ahead of super.onCreate. items can still be null here if parsing hit one of the
		// caught exceptions.
		setListViewData(items);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initTitle1(R.color.title_color, R.drawable.btn_back_white, "选择国家和地区");
		getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
		getAbTitleBar().getTitleTextButton().setTextSize(18);
		getAbTitleBar().getLogoView().setPadding(10, 0, 0, 0);
		getAbTitleBar().getLogoView().setOnTouchListener(new TouchDark());
		ViewGroup.LayoutParams params = getAbTitleBar().getLayoutParams();
		// Fixes the title bar height at 50 dp, converted to pixels for this screen.
		params.height = AbViewUtil.dip2px(this, 50);
		getAbTitleBar().setLayoutParams(params);
		setEmptyTips("没有匹配的国家或地区");
		contentLayout.setBackgroundColor(getResources().getColor(R.color.bg_main_color));
	}

	@Override
	protected int requestStatusbarColorId() {
		return R.color.title_color;
	}

	void parseData() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill localName, which is the argument
			// CountryParseHandler compares element names against.
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			CountryParseHandler handler = new CountryParseHandler();
			InputStream instruction = getResources().openRawResource(
					R.raw.eccountry_wkq);

			saxParser.parse(instruction, handler);
			// On any caught exception this line is skipped and items keeps its previous value,
			// which is null when nothing was restored.
			items = handler.getInstructionFeed();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The handler builds an ArrayList, which is Serializable, so the cast holds for a parsed
		// list.
		outState.putSerializable("items", (Serializable)items);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(Object listValue) {
		if (listValue!=null) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// The code goes back under "phoneHead" and the Chinese name (name1) under "country". A
			// null value neither sets a result nor closes the screen.
			bundle.putString("phoneHead", ((CountryItemBean)listValue).getCode());
			bundle.putString("country", ((CountryItemBean)listValue).getName1());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
