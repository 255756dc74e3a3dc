// Stand-in for the caller-ID SDK's record of the numbers seen in calls.
package com.calldorado.android;

import java.util.ArrayList;
import java.util.List;

public class NumberTracker {

    private final List<String> numbers = new ArrayList<>();

    public void addNumber(String number) {
        numbers.add(number);
    }

    public List<String> getNumbers() {
        return numbers;
    }
}
