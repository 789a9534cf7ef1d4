package com.zaltavo.jdxguitools.model;

/** A small model class for the tests. */
public class Emp {
	int empNo;
	String name;
	double salary;
	java.sql.Date hired;
	int deptNo;
	Dept dept;
	transient int cached;
}
