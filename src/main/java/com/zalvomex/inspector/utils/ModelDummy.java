/*
 * Picks a random entry from one of four fixed seven-element string lists: station names, phone
 * numbers, person names and emails. Each getter creates a new Random and indexes its own list with
 * nextInt(size). Picks are uniform and independent across lists, so a name and an email drawn
 * together need not match.
 */
package com.zalvomex.inspector.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class ModelDummy {

    private static ArrayList<String> stationNameList = new ArrayList<>(Arrays.asList("Estacion Alfa",
            "Estacion Beta", "Estacion Gamma", "Estacion Delta", "Estacion Epsilon","Estacion Zeta", "Estacion Eta"));

    private static ArrayList<String> phoneList = new ArrayList<>(Arrays.asList("5550000001",
            "5550000002","5550000003", "5550000004", "5550000005","5550000006", "5550000007"));

    private static ArrayList<String> personNameList = new ArrayList<>(Arrays.asList("Ana Ejemplo",
            "Luis Muestra", "Marta Prueba", "Jorge Modelo", "Rosa Ficticia","Hugo Simulado", "Irene Supuesta"));

    private static ArrayList<String> emailList = new ArrayList<>(Arrays.asList("user1@mail.example",
            "user2@mail.example", "user3@mail.example", "user4@mail.example", "user5@mail.example","user6@mail.example", "user7@mail.example"));


    public static String getRandomStationName() {
        Random rand = new Random();
        // nextInt(size) yields 0 to size-1, so with seven entries any index from 0 to 6 is valid;
        // an empty list would make nextInt throw IllegalArgumentException.
        return stationNameList.get(rand.nextInt(stationNameList.size()));
    }

    public static String getRandomPhoneNumber() {
        Random rand = new Random();
        return phoneList.get(rand.nextInt(phoneList.size()));
    }

    public static String getRandomPersonName() {
        Random rand = new Random();
        return personNameList.get(rand.nextInt(personNameList.size()));
    }

    public static String getRandomEmail() {
        Random rand = new Random();
        return emailList.get(rand.nextInt(emailList.size()));
    }

}
