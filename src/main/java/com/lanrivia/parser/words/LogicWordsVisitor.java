package com.lanrivia.parser.words;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link LogicWordsParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 *            operations with no return type.
 */
public interface LogicWordsVisitor<T> extends ParseTreeVisitor<T> {
    /**
     * Visit a parse tree produced by {@link LogicWordsParser#main}.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitMain(LogicWordsParser.MainContext ctx);

    /**
     * Visit a parse tree produced by {@link LogicWordsParser#expr}.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitExpr(LogicWordsParser.ExprContext ctx);
}
