package com.ibm.jutil.tasks;

/**
 * <p>Title: Mapping Values </p>
 * <p>Description: A simple utility class that allow to map Values.
 * This is just an utility class that make the mapping of values based
 * in two arrays of int,(The array contains the values to map with and the other to the value to be returned.)
 * this class will return an int value  based in the given int value.
 * The value returned will be mapped from the inArray1[0][n].
 * <p> example:</p>
 * <p> int values_toMapWith[][] = {{12, 23, 34, 56, 67, 78, 65, 127,  177, 237, 316, 410},
 *                                 { 0,  1,  2, 3,  4,  5,   6,  7,   8,   9,  10,  11}};

 *    int valueToMap = 25;
 *    Mapping m = new Mapping();
 *    m.mapValue(valueToMap, values_toMapWith); // This call will return 1
 * </p>
 * <p> In others words if the value that is going to be mapped stays between values from the inArray[0], the
 * method will return the corresponding value from the inArray[1]
 */

public class Mapping  {

    /**
     * The final variables will control the error on the data - arrays passed to the mapValue method.
     */
    private static final int ARRAY_EMPTY = 0;
    private static final int UNIQUE_VALUE = 1;
    private static final int START = 0;
    /**
     * The final variables will help to identify the two dimensional inArray1.
     */
    private static final int ROW_TOMAP_WITH = 0;
    private static final int ROW_RETURN_VALUE = 1;

    /**
     * The counter will control the loop process in both methods mapValue.
     */

    private int position = 0;
    private int element = 0;
    private int next_element = 0;
    private boolean valueMappedFound = false;


    /**
     * Constructs a Mapping object.
     */
    public Mapping(){

    }

    /**
     *
     * @param valueToBemapped int Value , this will be mapped.
     * @param values_toMapWithUnidimension int[] Array to work with.
     * @return int value corresponding to the int value to be mapped.
     */
    public int mapValue(int valueToBemapped, int[] values_toMapWithUnidimension
                        ){
        if(values_toMapWithUnidimension.length == ARRAY_EMPTY)
         throw new IllegalArgumentException("There is NOT any argument value to match with, array is empty");

        // A single-entry array always maps to that entry; element and position are used as indexes
        // here while holding 0.
        if(values_toMapWithUnidimension.length == UNIQUE_VALUE)
         valueToBemapped =  values_toMapWithUnidimension[element];
        else if(valueToBemapped <= values_toMapWithUnidimension[START])
         valueToBemapped = values_toMapWithUnidimension[position];
        else if(valueToBemapped >= values_toMapWithUnidimension[values_toMapWithUnidimension.length-1])
         valueToBemapped = values_toMapWithUnidimension[values_toMapWithUnidimension.length-1];
        else{
            position = START;
            // Assumes ascending values; the loop finds the interval with element < value <=
            // next_element.
            while (position < values_toMapWithUnidimension.length && !valueMappedFound) {
                if (position + 1 < values_toMapWithUnidimension.length) {
                    element = values_toMapWithUnidimension[position];
                    next_element = values_toMapWithUnidimension[position + 1];
                    if (valueToBemapped > element && valueToBemapped <= next_element) {
                        // The midpoint uses integer division, and a value at the midpoint goes to
                        // the lower entry. Example: between 12 and 23 the midpoint is 12 + 11/2 =
                        // 17, so 17 maps to 12 and 18 to 23.
                        valueToBemapped = (valueToBemapped <= (((next_element - element)/2) + element)) ?
                                values_toMapWithUnidimension[position] :
                                values_toMapWithUnidimension[position + 1];
                        valueMappedFound = true;
                    }
                }
                position = position + 1;
            }
        }
        // State is kept in fields, so resetting here lets the next call start clean; the same
        // instance is not usable from two threads at once.
        restart_Flag_ArrayCounter();
        return valueToBemapped;
    }

    /**
     *
     * @param valueToBemapped int value , that is going to be mapped.
     * @param values_toMapWith int[][] two dim array, in witch the value to be mapped can be in a ranger of values,
     * the row[0] is going to contain more value like valueIn1 <= x <= valueIn1[0][n] this value is going to be match at row[1] ...n
     * the first row = valueIn1 the other one = valueOut.
     * @return int the value mapped.
     */

     public  int mapValue(int valueToBemapped, int[][] values_toMapWith){
         // length counts rows, not entries, so this checks that the outer array is empty.
         if(values_toMapWith.length == 0)
            throw new IllegalArgumentException("There is NOT any argument value to match with, array is empty");

         // Triggered when only one row is given, yet it indexes row 1.
         if(values_toMapWith.length == UNIQUE_VALUE)
            valueToBemapped = values_toMapWith[ROW_RETURN_VALUE][element];
         else if(valueToBemapped <= values_toMapWith[ROW_TOMAP_WITH][START])
            valueToBemapped = values_toMapWith[ROW_RETURN_VALUE][position];
         else if(valueToBemapped >= values_toMapWith[ROW_TOMAP_WITH][values_toMapWith[ROW_TOMAP_WITH].length-1])
            valueToBemapped = values_toMapWith[ROW_RETURN_VALUE][values_toMapWith[ROW_RETURN_VALUE].length-1];
         else{
            position = START;
            while (position < values_toMapWith[ROW_TOMAP_WITH].length && !valueMappedFound) {
                if (position + 1 < values_toMapWith[ROW_TOMAP_WITH].length) {
                    element = values_toMapWith[ROW_TOMAP_WITH][position];
                    next_element = values_toMapWith[ROW_TOMAP_WITH][position + 1];
                    if (valueToBemapped > element && valueToBemapped <= next_element) {
                        // Same midpoint rule as the one-dimensional version: with the class
                        // example, 25 lies between 23 and 34, the midpoint is 23 + 5 = 28, so it
                        // maps to 1.
                        valueToBemapped = (valueToBemapped <= (((next_element - element) / 2) + element)) ?
                                values_toMapWith[ROW_RETURN_VALUE][position] :
                                values_toMapWith[ROW_RETURN_VALUE][position + 1];
                        valueMappedFound = true;
                    }
                }
                position = position + 1;
            }
        }
        restart_Flag_ArrayCounter();
        return valueToBemapped;
     }

     /**
      * Just an utility method, that helps to reset the internal counter and flag.
      */
     private void restart_Flag_ArrayCounter(){
         valueMappedFound = false;
         position = 0;
         element = 0;
     }

}
