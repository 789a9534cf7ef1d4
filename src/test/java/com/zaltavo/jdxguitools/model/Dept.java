package com.zaltavo.jdxguitools.model;

/** A small model class for the tests. */
public class Dept {
	int deptNo;
	String name;
	Emp[] emps;
}
