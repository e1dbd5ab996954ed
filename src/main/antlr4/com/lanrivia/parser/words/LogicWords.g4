/**
 * 关键字组合语法: 空格为且(AND), | 为或(OR), 括号分组; 且的优先级高于或
 */
grammar LogicWords;

main : expr EOF ;

expr : expr expr
     | expr OR expr
     | '(' expr ')'
     | KEYWORD
     ;

OR : '|' ;

KEYWORD : ~[()| \t\r\n]+ ;

WS : [ \t\r\n]+ -> skip ;
