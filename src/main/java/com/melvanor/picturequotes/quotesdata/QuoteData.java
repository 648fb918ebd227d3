/*
 * Supplies fixed sets of quote strings for four categories: birthday, wedding, vacation and love.
 * The caller passes a category name, which is matched against the column-name constants in
 * QuoteTypes. Nothing is read from storage or a database. Each call builds a new list of the
 * hard-coded quotes for the matching category, in the order written here.
 */
package com.melvanor.picturequotes.quotesdata;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;

/**
 * Turns off lint's SdCardPath check for the whole class.
 */
@SuppressLint("SdCardPath")
public class QuoteData {

	/**
	 * Keeps no state and does not store the Context; getListOfQuotes is static, so it can be
	 * called without an instance.
	 */
	public QuoteData(Context app) {
		
	}

	/**
	 * Returns a new ArrayList on each call, so the caller may change or shuffle it without
	 * affecting later calls. Each recognised category yields 14 quotes. The context argument is
	 * not read. The name must equal a QuoteTypes column value exactly, including case: "Birthday"
	 * matches, but "birthday" or "bday" falls through every branch and returns an empty list
	 * rather than null.
	 */
	public static ArrayList<String> getListOfQuotes(Context context,String column_name) {
		ArrayList<String> quotesList = new ArrayList<String>();
		// The comparison is called on the constant, not on column_name, so a null name gives false
		// in each branch and ends in the empty list instead of a NullPointerException.
		if(QuoteTypes.COLUMN_Birthday.equals(column_name)){
			quotesList.add("Every year on your birthday, you get a chance to start new.");
			quotesList.add("Have a wonderful birthday. I wish your every day to be filled with lots of love, laughter, happiness and the warmth of sunshine.");
			quotesList.add("May this birthday be filled with lots of happy hours and also your life with many happy birthdays, that are yet to come. Happy birthday.");
			quotesList.add("You know you're getting old when you get that one candle on the cake. It's like, 'See if you can blow this out.'");
			quotesList.add("A birthday is a most special day in one’s life. Enjoy yours to its fullest.");
			quotesList.add("I wish you luck, happiness and riches today, tomorrow and beyond.");
			quotesList.add("On your special day I wish you to pick some flowers, have some tea, and spend your time leisurely.");
			quotesList.add("Happy birthday to the most wonderful friend on earth!");
			quotesList.add("Best wishes for a joyous day filled with love and laughter. Happy birthday.");
			quotesList.add("Another year has passed, and let me just say how much we count on you, rather than count the years. I wish you a wonderful birthday.");
			quotesList.add("I hope that your birthday is great, because it is a good reason to celebrate.");
			quotesList.add("You’re older today than yesterday but younger than tomorrow, Happy Birthday!");
			quotesList.add("Birthdays are nature’s way of telling us to eat more cake.");
			quotesList.add("The old believe everything; the middle-aged suspect everything; the young know everything.");
			
		}else if(QuoteTypes.COLUMN_Wedding.equals(column_name)){
			quotesList.add("Wishing you a lifetime of love and happiness.");
			quotesList.add("May your joining together bring you more joy than you can imagine.");
			quotesList.add("May the love and happiness you feel today shine through the years.");
			quotesList.add("So happy to celebrate this day with you both!");
			quotesList.add("Getting married is like going to drama school. May there be more comedy than melodrama.");
			quotesList.add("Thanks for inviting us all to celebrate your wedding. Wishing you all the best for today and always. Good luck!");
			quotesList.add("May today fill you with much joy and happiness. Wishing you all the very best on this special day and for many years to come.");
			quotesList.add("When I look at you two, I see real love. Sincere congratulations and wishing you all the best for the future.");
			quotesList.add("You can tell, by the love you have for one another, that you two were meant to be. Congratulations on your wedding day!");
			quotesList.add("Heartfelt congratulations on your marriage. May your bond last forever, and should it ever change, may it change to a firmer and better one.");
			quotesList.add("Warmest wishes on your wedding day. May your mutual trust grow with every passing moment. We look forward to seeing you grow old together.");
			quotesList.add("May the bloom of God’s blessings color your wedding with fruitfulness and conjugal peace. Happy Wedlock.");
			quotesList.add("Here is to making a wish and having it come true – congratulations on your happy wedding!");
			quotesList.add("May happiness find you in every corner of the globe as you begin your new life together. Congratulations.");
			
		}else if(QuoteTypes.COLUMN_Vacation.equals(column_name)){
			quotesList.add("No man needs a vacation so much as the person who has just had one.");
			quotesList.add("A good vacation is over when you begin to yearn for your work.");
			quotesList.add("A vacation is having nothing to do and all day to do it in.");
			quotesList.add("Those that say you can't take it with you never saw a car packed for a vacation trip.");
			quotesList.add("Vacations prove that a life of pleasure is overrated.");
			quotesList.add("When all else fails, take a vacation.");
			quotesList.add("When people went on vacation, they shed their home skins, thought they could be a new person.");
			quotesList.add("A vacation is what you take when you can no longer take what you've been taking.");
			quotesList.add("It began in mystery, and it will end in mystery, but what a savage and beautiful country lies in between.");
			quotesList.add("No matter what happens, travel gives you a story to tell.");
			quotesList.add("I hate vacations. If you can build buildings, why sit on the beach?");
			quotesList.add("Vacations are necessities, not luxuries.");
			quotesList.add("The alternative to a vacation is to stay home and tip every third person you see.");
			quotesList.add("And that's the wonderful thing about family travel: it provides you with experiences that will remain locked forever in the scar tissue of your mind.");
			
		}else if(QuoteTypes.COLUMN_Love.equals(column_name)){
			quotesList.add("You know when you're in love when you can't fall asleep because reality is finally better than your dreams.");
			quotesList.add("If a thing loves, it is infinite.");
			quotesList.add("It is not a lack of love, but a lack of friendship that makes unhappy marriages.");
			quotesList.add("No matter what has happened. No matter what you’ve done. No matter what you will do. I will always love you. I swear it.");
			quotesList.add("And in her smile I see something more beautiful than the stars.");
			quotesList.add("I never loved you any more than I do, right this second. And I’ll never love you any less than I do, right this second.");
			quotesList.add("I don’t care how hard being together is, nothing is worse than being apart.");
			quotesList.add("As he read, I fell in love the way you fall asleep: slowly, and then all at once.");
			quotesList.add("I still get butterflies even though I’ve seen you a hundred times.");
			quotesList.add("You make me complete. I love you so much, I didn’t know what love meant until I met you.");
			quotesList.add("I want to be your last everything.");
			quotesList.add("A gentleman wants to show his partner that she is valuable and worthy of respect.");
			quotesList.add("A friend is someone who knows all about you and still loves you.");
			quotesList.add("Life is short,but love is forever.");
			
		}
		// Reached on every path; an unknown or null category name returns the list still empty.
		return quotesList;
	}
}
