/*
 * Draws a black-background price chart for a CltStore, in one of several modes. Each onDraw
 * re-reads the view size and calls refreshData. refreshData turns the store's prices into pixel
 * heights above the x-axis and stores them in shared fields: yPoints, or primarySeries and
 * secondarySeries, plus midLine for the previous close and the min/max labels. onDraw then draws
 * the axes, the previous-close guide and the series from those fields. The setters only change
 * fields that the next onDraw reads, so mode, symbol, amplifier and store should be set before the
 * view is invalidated.
 */
package com.symevel.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.symevel.indices.IndicesHKFuture;

import java.util.Calendar;
import java.util.Date;

import zennevio.mobile.client.CltStore;

public class ChartView extends View {
	/**
	 * Indexed by the number of decimal digits minus one (1 digit gives 100, 2 give 10, 3 give 1),
	 * so parsePrice always yields thousandths; at most three decimal digits fit the table.
	 */
	private static int[] decimalScales={100, 10, 1};
	public static byte chartTypeLine=1;
	public static byte chartTypeBar=2;
	private int plotWidth=1;
	private int plotHeight=1;
	String label="";
	private int minValue=0;
	private int maxValue=0;
	private int previousClose=0;
	private int midLine=0;
	private String minLabel="0";
	private String maxLabel="0";
	private int bottomY=25;
	private int topMargin=0;
	private int leftMargin=5;
	private int rightMargin=5;
	private int xOffset=11;
	private int yScale=1;
	private int xSpace=2;
	/**
	 * Pixel heights above the bottom line, one per x slot; -1 marks an empty slot that onDraw does
	 * not connect.
	 */
	private int[] yPoints=new int[0];
	private int[] primarySeries=new int[0];
	private int[] secondarySeries=new int[0];
	private String[] hsiData=new String[0];
	private String[] hsfcData=new String[0];
	/**
	 * -1 and -2 draw a 60-point line graph, 350 a 125-point line graph, 302 intraday prices and
	 * 202 two index series; any other value falls through to initDemoWave.
	 */
	private int mode=302;// default --> 302
	private boolean showText=false;
	private String chartSymbol=null;
	private byte chartType = ChartView.chartTypeLine;
	private int amplifier=1;
	private int scale=1;
	private String mappedSymbol=null;
	/**
	 * Slot of the first point whose calendar date differs from the first point's date, or -1 when
	 * every point shares one date; drawn only when overOneDay is set.
	 */
	private int dayBreakIndex=-1;
	private boolean overOneDay=false;
	private CltStore dataStore;
	
	public ChartView(Context context) {
		super(context);
		Log.d("MyView", "~~~ ! ~~~");
		// Width and height are still 0 before layout, so these start negative; onDraw recomputes
		// them on every draw.
		plotWidth=(getWidth()-2);
		plotHeight=(getHeight()-2);
		bottomY=plotHeight;
		setFocusable(true);
	}
	
	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("MyView", "~~~ !! ~~~");
		plotWidth=(getWidth()-2);
		plotHeight=(getHeight()-2);
		bottomY=plotHeight;
		setFocusable(true);
	}
	
	/**
	 * Returns "-" for a negative old value and "+0" when old is 0 or nothing changed; otherwise a
	 * signed percent or a thousandths-scaled difference.
	 */
	public static String formatChange(int newValue,int oldValue,boolean isPercent){
		if(oldValue<0)
			return "-";
		else if((oldValue==0) || (newValue==oldValue))
			return "+0";
		int change=newValue-oldValue;	
		boolean isNegative=false;
		if(isPercent){
            // Change in hundredths of a percent: new 10500, old 10000 gives 500*10000/10000 = 500,
            // which the switch turns into "+5.0%".
            change=(change*10000)/oldValue;
            if(change<0){
                    change*=-1;
                    isNegative=true;
            }else if(change==0)
                    return "+0";
            String output=change+"";		
            String value="";
            // Digit count picks the layout: "7" becomes "0.07", "45" becomes "0.45", "500" becomes
            // "5.0", and four or more digits drop the last two, so "1234" becomes "12".
            switch(output.length()){
            	case 1:				
            		value="0.0"+output; break;
            	case 2:
            		value="0."+output; break;
            	case 3:
            		value=output.charAt(0)+"."+output.charAt(1); break;
            	default:
            		value=output.substring(0,output.length()-2);
            }
            output=((!isNegative)?"+":"-")+value+"%";
            return output;
		}else
            return formatScaled(change,1000);
	}
	
	/**
	 * Splits orig into whole units of factor and a remainder, and prefixes a sign; a zero input
	 * gives "-" rather than "+0".
	 */
	public static String formatScaled(int orig,int factor){
		if(orig==0)
			return "-";
		boolean isNegative=false;
		if(orig<0){
			orig*=-1;
			isNegative=true;
		}	
		int number=orig/factor;
		int fraction=Math.abs(number*factor-orig);
		String value=number+"";
		if(fraction>0){
			String fractionStr=fraction+"";
			// Pads the remainder to factor's digit count minus one: with factor 1000 and orig
			// 1005, fraction 5 gets two zeros, giving "+1.005", while 1250 gives "+1.250".
			int zeros=(factor+"").length()-fractionStr.length();
			while(zeros>1){
					fractionStr="0"+fractionStr;
					zeros--;
			}
				value=value+"."+fractionStr;
		}
		value=((isNegative)?"-":"+")+value;
		return value;
    }
    
    /**
     * Parses a decimal string into thousandths: "7" gives 7000, "12.5" gives 12000+5*100 = 12500,
     * "12.50" gives 12000+50*10 = 12500. Input that fails before the integer part is stored,
     * including null, returns -1.
     */
    public static final int parsePrice(String priceStr){
		int price=-1;
    	try{
			int dp=priceStr.indexOf('.');
			if(dp==-1)
					price=Integer.parseInt(priceStr)*1000;
			else{
					price=Integer.parseInt(priceStr.substring(0,dp))*1000;
					String decimal=priceStr.substring(dp+1);
					// Decimal digit count minus one, used as the index into decimalScales.
					int dpShift=priceStr.length()-dp-2;
					price+=Integer.parseInt(decimal)*ChartView.decimalScales[dpShift];
			}
    	}catch(Exception e){}// ArrayIndexOutOfBounds, NumberFormat
		return price;
	}
	
	public void refreshData(){
		try{
			if((mode==-2) || (mode==-1)){
				if(chartSymbol==null)
					System.out.println("chartSymbol == null");
				if(chartSymbol==null)
					return;
				CltStore.LineGraph graph=dataStore.getLineGraph(chartSymbol);
				dayBreakIndex=-1;
				if(graph==null){
					System.out.println("graph == null");
					minLabel="0";
					maxLabel="0";
					return;
				}
				if(graph.lineDatas==null)
					System.out.println("graph.lineData == null");
				System.out.println(graph.lineDatas.length==0?"graph.lineDatas.length == 0":"graph.lineDatas.length "+graph.lineDatas.length);
				
				// Values are reset to 0 because the min/max scan treats 0 as not yet set.
				yScale=0;
				minValue=0;
				maxValue=0;
				// Future symbols take their previous close from the future code at the same index
				// in IndicesHKFuture; other symbols take it from element 2 of their nameTbl entry.
				if(chartSymbol.startsWith("HKE")){
					for(int i=0; i<IndicesHKFuture.futureSymbols.length; i++){
						if(chartSymbol.equalsIgnoreCase(IndicesHKFuture.futureSymbols[i])){
							mappedSymbol=IndicesHKFuture.futureCodes[i];
						}
					}
					String close=dataStore.getFuture(mappedSymbol,2);
					try{
						previousClose=parsePrice(close);
					}catch(NumberFormatException e){}
				}else{
					String[] name=(String[])dataStore.nameTbl.get(chartSymbol);
					previousClose=0;
					if(name!=null){
						try{
							previousClose=parsePrice(name[2]);
						}catch(ArrayIndexOutOfBoundsException e){
						}catch(NumberFormatException e){}
					}
				}
				yPoints=null;
				// Sixty slots prefilled with -1, so a graph with fewer points leaves trailing
				// slots that onDraw skips.
				yPoints=new int[60];
				for(int i=0; i<yPoints.length; i++){
					yPoints[i]=-1;
				}
				int start = 0;
				// Only the most recent 60 points are used; start is their offset in lineDatas.
				if(graph.lineDatas.length > 60){
					start = graph.lineDatas.length - 60;
				}
				int day=0;
				for(int j=start;j<graph.lineDatas.length;j++){
					Date date=new Date();
					date.setTime(graph.lineDatas[j].date);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					calendar.set(Calendar.HOUR, 8);
					if(day==0)
						day=calendar.get(Calendar.DATE);
					else if((dayBreakIndex==-1) && (day!=calendar.get(Calendar.DATE)))
						dayBreakIndex=j-start;
					// Prices are multiplied by amplifier to become ints, and the same units are
					// used for min, max and the labels.
					int levelValue=(int)(graph.lineDatas[j].price*amplifier);
					if(maxValue==0)
						maxValue=levelValue;
					if(minValue==0)
						minValue=levelValue;
					if(maxValue<levelValue)
						maxValue=levelValue;
					if(minValue>levelValue)
						minValue=levelValue;
				}
				// Zoom out to see previous close
				int closeValue=(int)((long)previousClose*amplifier/1000);
				// Widens the range so the previous-close line stays on the chart.
				maxValue=Math.max(closeValue,maxValue);
				if(previousClose>0)
					minValue=Math.min(closeValue,minValue);
				
				minLabel="" + (float)minValue/amplifier;
				maxLabel="" + (float)maxValue/amplifier;
				if((maxValue>0) && (minValue>0) && (maxValue==minValue)){
					if(graph.lineDatas.length>=60){
						for(int i=0; i<yPoints.length; i++){
							yPoints[i]=1;
						}
					}
				}
				
				// Fixed-point scale times 1000, and the +1 avoids division by zero on a flat
				// series. With a usable height of 200 and a range of 99, yScale is 2000, so a
				// point 50 above min lands 100 pixels up.
				yScale=(bottomY-1-topMargin)*1000/(maxValue-minValue+1);
				for(int i=0; i<60; i++){
					if(start<graph.lineDatas.length){
						yPoints[i]=yScale*(((int)(graph.lineDatas[start].price*amplifier))-minValue);
						if(yPoints[i]>=0)
							yPoints[i]=yPoints[i]/1000;
						start++;
					}else
						break;
				}
				// midLine is the previous-close height; it is scaled down to pixels only when it
				// is not negative.
				midLine=yScale*(closeValue-minValue);
				if(midLine<0)
					return;
				midLine=midLine/1000;
			}else if(mode==302){
				if(dataStore!=null){
					if(dataStore.intraday!=null){
						if(dataStore.intraday.length>0){							
							// intraday holds max at 0 and min at 1, then the price points;
							// dynBuffer supplies the previous close at 25 and the current price at
							// 1. All of them pass through parsePrice, so they are in thousandths.
							maxValue=parsePrice(dataStore.intraday[0].toString());
							minValue=parsePrice(dataStore.intraday[1].toString());
							if(maxValue==0 && maxValue==minValue)
								return;
							previousClose=parsePrice(dataStore.dynBuffer[25].toString());
							int thisPrice=parsePrice(dataStore.dynBuffer[1].toString());
							maxValue=Math.max(previousClose,maxValue);
							if(previousClose>0)
								minValue=Math.min(previousClose,minValue);
							yScale=(bottomY-1-topMargin)*1000/(maxValue-minValue+1);
							midLine=yScale*(previousClose-minValue);
							if(midLine>=0)
								midLine=midLine/1000;
							// One slot per intraday point plus a last slot for the current price.
							yPoints=new int[dataStore.intraday.length-2+1];
							for(int i=0; i<dataStore.intraday.length-2; i++){
								yPoints[i]=yScale*(parsePrice(dataStore.intraday[i+2].toString())-minValue);
								if(yPoints[i]>=0)
									yPoints[i]=yPoints[i]/1000;
							}
							yPoints[dataStore.intraday.length-2]=yScale*(thisPrice-minValue);
							if(yPoints[dataStore.intraday.length-2]>=0)
								yPoints[dataStore.intraday.length-2]=yPoints[dataStore.intraday.length-2]/1000;
						}
					}
				}
			}
			else if(mode==202){
				// Each index array holds max at 0 and min at 1, and points from index 3 on; both
				// must have at least two entries.
				hsiData=dataStore.getIndexGraph("HSI");
				hsfcData=dataStore.getIndexGraph("HSFC");
				if((hsiData==null) || (hsiData.length<2))
					return;
				if((hsfcData==null) || (hsfcData.length<2))
					return;
				maxValue=Math.max(Integer.parseInt(hsiData[0]),Integer.parseInt(hsfcData[0]));
				minValue=Math.min(Integer.parseInt(hsiData[1]),Integer.parseInt(hsfcData[1]));
				minLabel="" + minValue;
				maxLabel="" + maxValue;
				if(maxValue==0 && maxValue==minValue)
					return;
				previousClose=Integer.parseInt(dataStore.getIndex("HSI",2));
				maxValue=Math.max(maxValue,previousClose);
				if(previousClose!=0) minValue=Math.min(minValue,previousClose);
				minLabel="" + minValue;
				maxLabel="" + maxValue;
				// Net scale is height*(v-min)/(range+1). With height 200, min 20000 and max 20199,
				// yScale is 20001, and v=20100 maps to 20001*100/20001+1 = 101. The +1 keeps a
				// point at the minimum above 0, since onDraw skips points at or below 0.
				yScale=(bottomY-topMargin)*(minValue+1)/(maxValue-minValue+1);
				primarySeries=new int[hsiData.length-3];
				secondarySeries=new int[hsfcData.length-3];
				for(int i=0; i<primarySeries.length; i++){
					try{
						primarySeries[i]=yScale*(Integer.parseInt(hsiData[i+3])-minValue)/(minValue+1)+1;
					}catch(Exception e){
						primarySeries[i]=0;
						continue;
					}
				}
				for(int i=0; i<secondarySeries.length; i++){
					secondarySeries[i]=yScale*(Integer.parseInt(hsfcData[i+3])-minValue)/(minValue+1)+1;
				}
				midLine=yScale*(previousClose-minValue)/(minValue+1);
			}
			else if(mode==350){
				if(chartSymbol==null)
					System.out.println("chartSymbol == null");
				if(chartSymbol==null)
					return;
				CltStore.LineGraph graph=dataStore.getLineGraph(chartSymbol);
				dayBreakIndex=-1;
				if(graph==null){
					System.out.println("graph == null");
					minLabel="0";
					maxLabel="0";
					return;
				}
				yScale=0;
				minValue=0;
				maxValue=0;
				yPoints=null;
				// Same flow as modes -1 and -2, but with 125 slots, a scale times 10000, and no
				// previous close widening the range.
				yPoints=new int[125];
				for(int i=0; i<yPoints.length; i++){
					yPoints[i]=-1;
				}
				int start = 0;
				if(graph.lineDatas.length > 125){
					start = graph.lineDatas.length - 125;
				}
				int day=0;
				for(int j=start;j<graph.lineDatas.length;j++){
					Date date=new Date();
					date.setTime(graph.lineDatas[j].date);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					calendar.set(Calendar.HOUR, 8);
					if(day==0)
						day=calendar.get(Calendar.DATE);
					else if((dayBreakIndex==-1) && (day!=calendar.get(Calendar.DATE)))
						dayBreakIndex=j-start;
					int levelValue=(int)(graph.lineDatas[j].price*amplifier);
					if(maxValue==0)
						maxValue=levelValue;
					if(minValue==0)
						minValue=levelValue;
					if(maxValue<levelValue)
						maxValue=levelValue;
					if(minValue>levelValue)
						minValue=levelValue;
				}
				minLabel="" + (float)minValue/amplifier;
				maxLabel="" + (float)maxValue/amplifier;
				if((maxValue>0) && (minValue>0) && (maxValue==minValue)){
					if(graph.lineDatas.length>=125){
						for(int i=0; i<yPoints.length; i++){
							yPoints[i]=1;
						}
					}
				}
				yScale=(bottomY-1-topMargin)*10000/(maxValue-minValue+1);
				for(int i=0; i<125; i++){
					if(start<graph.lineDatas.length){
						yPoints[i]=yScale*(((int)(graph.lineDatas[start].price*amplifier))-minValue);
						if(yPoints[i]>=0)
							yPoints[i]=yPoints[i]/10000;
						start++;
					}else
						break;
				}
			}
			else{
				initDemoWave();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }

    /**
     * Fills 80 samples of one sine period. ((sin+1.5)*10-5)/6 spans 0 to 20/6, so with yScale at
     * 6/21 of the height the wave peaks near 20/21 of the plot height around midLine.
     */
    public void initDemoWave(){
		midLine=plotHeight/2;
		primarySeries=new int[80];
		yScale=(bottomY-topMargin)*6/21;
		for(int i=0; i<primarySeries.length; i++){
			primarySeries[i]=(int)(yScale*((Math.sin(i*2*Math.PI/primarySeries.length)+1.5)*10-5)/6);
		}
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		plotWidth=(getWidth()-2);
		bottomY=plotHeight=(getHeight()-2);
		
		// Data is re-read from the store on every draw, using the plot size just computed.
		refreshData();
		
		// Modes -1 and -2 draw the 60 slots of refreshData, so the step fits 60 past xOffset, as
		// setShowText's does.
		if(mode==-1){
			xSpace=(plotWidth-xOffset)/60;
		}else if(mode==-2){
			xSpace=(plotWidth-xOffset)/60;
		}else if(mode == 350) {
			// At least 1, so that slots never collapse onto one x position on a narrow view.
			xSpace=plotWidth/82;	
			if(xSpace==0) xSpace=1;
		}
		else{
			xSpace=plotWidth/57;
		}
		Paint painter=new Paint();
		canvas.drawColor(Color.BLACK);
		painter.setColor(Color.WHITE);
		// Without a store only the black background is drawn.
		if(dataStore == null)
			return;
		try{
			canvas.drawLine(leftMargin,bottomY,leftMargin,topMargin,painter);// y-axis
			canvas.drawLine(leftMargin,bottomY,plotWidth-rightMargin,bottomY,painter);// x-axis
			
			painter.setColor(Color.RED);
			if (mode!=350) {
				// Dashed guide at the previous-close height: 15 segments of length 2*xSpace, each
				// starting 4*xSpace after the last.
				for(int i=0; i<15; i++){
					canvas.drawLine(xOffset-rightMargin+i*4*xSpace,plotHeight-midLine-topMargin,xOffset-rightMargin+(4*i+2)*xSpace,plotHeight-midLine-topMargin,painter);
				}
			} else {
				painter.setPathEffect(new DashPathEffect(new float[]{5,10},0));
				float noon =  ( leftMargin + ( xSpace * 24 * 60) / 30 * 6 / 7 );
				canvas.drawLine(noon, bottomY, noon, topMargin, painter);
				// Clears the dash effect and color so the later yellow strokes are solid.
				painter.reset();
			}
			if(mode==-2 || mode==-1){
				System.out.println("ChartView: onDraw(): y0 = " + bottomY + " dy= " + yScale + ", width:" + plotWidth + " , height:" + plotHeight);
				painter.setColor(Color.YELLOW);
				// A "0" max label means refreshData found no graph for the symbol.
				if (maxLabel.equals("0"))
					return;
				painter.setColor(Color.YELLOW);
				// Slot 0 is drawn from just right of the y-axis. Later slot i sits at
				// xOffset+xSpace*i*scale, and only pairs of non-negative slots are joined.
				canvas.drawLine(leftMargin+1,plotHeight-yPoints[0]-topMargin,xOffset+xSpace*scale,plotHeight-yPoints[1]-topMargin,painter);

				for(int i=1; i<yPoints.length-1; i++){
					if(yPoints[i] >= 0 && yPoints[i+1] >= 0){
						canvas.drawLine(xOffset+xSpace*i*scale,plotHeight-yPoints[i]-topMargin,xOffset+xSpace*(i+1)*scale,plotHeight-yPoints[i+1]-topMargin,painter);
					}
				}

				// draw date change line
				painter.setColor(Color.RED);
				if(overOneDay){
					if(dayBreakIndex!=-1){
						canvas.drawLine(xOffset+xSpace*dayBreakIndex*scale,0,xOffset+xSpace*dayBreakIndex*scale,plotHeight,painter);
					}
				}
			}
			else if(mode==350){
				painter.setColor(Color.YELLOW);
				if (maxLabel.equals("0"))
					return;
				painter.setColor(Color.YELLOW);
				canvas.drawLine(leftMargin+1,plotHeight-yPoints[0]-topMargin,xOffset+xSpace*scale,plotHeight-yPoints[1]-topMargin,painter);

				for(int i=1; i<yPoints.length-1; i++){
					if(yPoints[i] >= 0 && yPoints[i+1] >= 0){
						canvas.drawLine(xOffset+xSpace*i*scale,plotHeight-yPoints[i]-topMargin,xOffset+xSpace*(i+1)*scale,plotHeight-yPoints[i+1]-topMargin,painter);
					}
				}

				// draw date change line
				painter.setColor(Color.RED);
				if(overOneDay){
					if(dayBreakIndex!=-1){
						canvas.drawLine(xOffset+xSpace*dayBreakIndex*scale,0,xOffset+xSpace*dayBreakIndex*scale,plotHeight,painter);
					}
				}
			}
			else if(mode==302){
				painter.setColor(13158655);
				if(dataStore.intraday[0].toString().equals("0"))
					System.out.println("store.intraday[CltStore.INTRADAY_MAX].equals 0");
				else{
					painter.setColor(Color.YELLOW);
					painter.setStyle(Paint.Style.STROKE);
					painter.setStrokeWidth(2);
					Path path=new Path();
					// The path starts at slot 1 beside the y-axis; negative slots are skipped, so
					// the line bridges over them.
					if(yPoints.length>1){
						path.moveTo(leftMargin+1,plotHeight-yPoints[1]-topMargin);
					}
					for(int i=2; i<yPoints.length; i++){
						if(yPoints[i]<0)
							continue;
						path.lineTo(xOffset+xSpace*i,plotHeight-yPoints[i]-topMargin);
					}
					canvas.drawPath(path,painter);
				}
			}
			else if(mode==202){ // Index
				painter.setColor(13158655);
				if (maxLabel.equals("0"))
					return;
				painter.setColor(Color.GREEN);
				painter.setStyle(Paint.Style.STROKE);
				painter.setStrokeWidth(2);
				Path path=new Path();
				// Primary series in green, secondary in red, each starting at the y-axis; points
				// at or below 0 are skipped.
				path.moveTo(xOffset-rightMargin+1,plotHeight-primarySeries[0]-topMargin);			
				for(int i=1; i<primarySeries.length; i++){
					if(primarySeries[i]>0){
						path.lineTo(xOffset+xSpace*i,plotHeight-primarySeries[i]-topMargin);
					}
				}
				canvas.drawPath(path,painter);
				painter.setColor(Color.RED);
				painter.setStyle(Paint.Style.STROKE);
				painter.setStrokeWidth(2);
				path=new Path();
				path.moveTo(xOffset-rightMargin+1,plotHeight-secondarySeries[0]-topMargin);			
				for(int i=1; i<secondarySeries.length; i++){
					if(secondarySeries[i]>0){
						path.lineTo(xOffset+xSpace*i,plotHeight-secondarySeries[i]-topMargin);
					}
				}
				canvas.drawPath(path,painter);
				
			} 
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the sizes from the measure specs as given, whatever their spec mode.
		int rawWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int rawHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(rawWidth,rawHeight);
	}
	
	public void setAmplifier(int amplifier) {
		this.amplifier = amplifier;
	}

	/*
	 * Sets the target symbol chartSymbol to draw this time
	 */
	public void setChartSymbol(String chartSymbol) {
		this.chartSymbol = chartSymbol;
	}

	public void setChartType(byte chartType) {
		this.chartType = chartType;
	}

	public void setDataStore(CltStore dataStore){
		this.dataStore=null;
		this.dataStore=dataStore;
	}
	public void setMode(int type){
		mode=type;
	}
	public void setOverOneDay(boolean value){
		overOneDay=value;
	}
	public void setScale(int scale){
		// Values below 1 become 1, because scale multiplies the slot spacing in modes -1, -2 and
		// 350.
		this.scale=scale>0 ? scale : 1;
	}
	public void setShowText(boolean value){
		showText=value;
		// Sets xOffset from leftMargin. The xSpace set here uses the last drawn width, and onDraw
		// recomputes xSpace on every draw.
		if(showText){
			rightMargin=5;
			xOffset=leftMargin+5;
			setXSpace((plotWidth-xOffset)/60);
		}else{
			leftMargin=5;
			rightMargin=5;
			xOffset=leftMargin+1;
		}
	}
	public void setXSpace(int width){
		xSpace=width;
	}
}
