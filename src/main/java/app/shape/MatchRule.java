/*
 * Decides whether a DateValue satisfies the date filter rule chosen by ruleId. Relative rules
 * (last, this and next month, quarter and year, today, tomorrow, yesterday, year to date) compare
 * against DateValue.now(). The month and quarter rules look only at field 2, compared as a month
 * from 1 to 12, in any year. Field 0 is compared as the year and field 3 as the day. Any ruleId
 * without a case matches every date.
 */
package app.shape;

public final class MatchRule {
	public Object owner;
	
	public int ruleId;

	public Object data;
	
	public final boolean matches(DateValue date) {		
		DateValue currentDate;
		switch (ruleId) {
        case 2: //LastMonthRule
        	currentDate = DateValue.now();
        	// Same year: the date's month must be one less than now; the previous-year branch
        	// covers a December date when now is January.
        	if (date.get(0) == currentDate.get(0)) {
        		return date.get(2) + 1 == currentDate.get(2);
        	}
        	if (date.get(0) + 1 == currentDate.get(0)) {
        		return date.get(2) == 12 && currentDate.get(2) == 1;
        	}
        	return false;

        case 3: //LastQuarterRule
        	currentDate = DateValue.now();
        	if (date.get(0) == currentDate.get(0)) {
        		// Quarters are ceil(month / 3), so months 1 to 3 give 1 and May gives 2; a May
        		// date matches when now is in quarter 3.
        		return Math.ceil(date.get(2) / 3.0f) + 1 == Math.ceil(currentDate.get(2) / 3.0f);
        	}
        	// Across a year boundary only a fourth-quarter date against a current first quarter
        	// qualifies.
        	if (date.get(0) + 1 == currentDate.get(0)) {
        		return Math.ceil(date.get(2) / 3.0f) == 4 && Math.ceil(currentDate.get(2) / 3.0f) == 1;
        	}
        	return false;

        case 5: //LastYearRule
        	currentDate = DateValue.now();
        	return date.get(0) + 1 == currentDate.get(0);

    	case 6: //JanuaryRule
    		return date.get(2) == 1;
        case 7: //OctoberRule
            return date.get(2) == 10;
        case 8: //NovemberRule
            return date.get(2) == 11;
        case 9: //DecemberRule
            return date.get(2) == 12;
        case 10: //FebruaryRule
            return date.get(2) == 2;
        case 11: //MarchRule
            return date.get(2) == 3;
        case 12: //AprilRule
            return date.get(2) == 4;
        case 13: //MayRule
            return date.get(2) == 5;
        case 14: //JuneRule
            return date.get(2) == 6;
        case 15: //JulyRule
            return date.get(2) == 7;
        case 16: //AugustRule
            return date.get(2) == 8;
        case 17: //SeptemberRule
            return date.get(2) == 9;

        case 18: //NextMonthRule
        	currentDate = DateValue.now();
        	if (date.get(0) == currentDate.get(0)) {
        		// Mirror of the last-month case: the date's month must be one more than now, or
        		// January when now is December.
        		return date.get(2) - 1 == currentDate.get(2);
        	}
        	if (date.get(0) - 1 == currentDate.get(0)) {
        		return date.get(2) == 1 && currentDate.get(2) == 12;
        	}
        	return false;

        case 19: //NextQuarterRule
        	currentDate = DateValue.now();
        	if (date.get(0) == currentDate.get(0)) {
        		return Math.ceil(date.get(2) / 3.0f) - 1 == Math.ceil(currentDate.get(2) / 3.0f);
        	}
        	if (date.get(0) - 1 == currentDate.get(0)) {
        		return Math.ceil(date.get(2) / 3.0f) == 1 && Math.ceil(currentDate.get(2) / 3.0f) == 4;
        	}
        	return false;

        case 21: //NextYearRule
        	return date.get(0) - 1 == DateValue.now().get(0);

    	case 23: //QuarterOneRule
    		return date.get(2) >= 1 && date.get(2) <= 3;
            		
        case 24: //QuarterTwoRule
            return date.get(2) >= 4 && date.get(2) <= 6;

        case 25: //QuarterThreeRule
            return date.get(2) >= 7 && date.get(2) <= 9;

        case 26: //QuarterFourRule
            return date.get(2) >= 10 && date.get(2) <= 20;

        case 27: //ThisMonthRule
        	currentDate = DateValue.now();
        	return date.get(0) == currentDate.get(0)
        			&& date.get(2) == currentDate.get(2);

        case 28: //ThisQuarterRule
        	currentDate = DateValue.now();
        	if (date.get(0) == currentDate.get(0)) {
                return Math.ceil(date.get(2) / 3.0f) == Math.ceil(currentDate.get(2) / 3.0f);
            }
            return false;

        case 30: //ThisYearRule
        	return date.get(0) == DateValue.now().get(0);

        case 31: //TodayRule
        	currentDate = DateValue.now();
            return date.get(0) == currentDate.get(0) 
            			&& date.get(2) == currentDate.get(2)
            			&& date.get(3) == currentDate.get(3);

        case 32: //TomorrowRule
        {
        	currentDate = DateValue.now();
        	// Shifting the date back a day turns tomorrow into a same-day comparison with now on
        	// year, month and day.
        	DateValue shifted = date.addDays(-1.0);
        	return shifted.get(0) == currentDate.get(0) 
        			&& shifted.get(2) == currentDate.get(2)
        			&& shifted.get(3) == currentDate.get(3);
        }

        case 33: //YearToDateRule
        	currentDate = DateValue.now();
            // Same year only: an earlier month matches, and within the current month the day must
            // not be after today.
            if (date.get(0) == currentDate.get(0)) {
                if (date.get(2) < currentDate.get(2))
                    return true;
                else if (date.get(2) == currentDate.get(2)) 
                    return date.get(3) <= currentDate.get(3);
            }
            return false;

        case 34: //YesterdayRule
        {
        	currentDate = DateValue.now();
        	// Shifting the date forward a day makes yesterday compare equal to today.
        	DateValue shifted = date.addDays(1.0);
        	return shifted.get(0) == currentDate.get(0) 
        			&& shifted.get(2) == currentDate.get(2)
        			&& shifted.get(3) == currentDate.get(3);
        }
		}
		return true;
	}
}
