/*
 * Turns a keyword expression into the set of space-joined keyword combinations it describes.
 * analysis parses the sentence and stops at the first syntax error. It then walks the tree with a
 * listener that computes each expression's set after its children's sets. Each set is kept in a
 * ParseTreeProperty until the parent takes it. Finally, combinations of the root's set that differ
 * only in word order are removed.
 */
package com.lanrivia.parser.words;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.atn.ATNConfigSet;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.antlr.v4.runtime.tree.ParseTreeProperty;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.apache.commons.lang3.StringUtils;

/**
 * 关键字组合规范
 *
 * @see LogicWordsLexer
 * @see LogicWordsParser
 * @see LogicWordsBaseListener
 * @see LogicWordsSyntaxWalkListener
 */
public final class LogicWordsSyntax {

    /**
     * 解析语句
     *
     * @param sentence 语句
     * @return 最终的组合结果
     */
    public static Set<String> analysis(String sentence) {
        CharStream charStream = CharStreams.fromString(sentence);
        LogicWordsParser parser = new LogicWordsParser(new CommonTokenStream(new LogicWordsLexer(charStream)));
        // Replacing the default listeners makes the first syntax error throw
        // ParseCancellationException out of parser.main(), with the sentence and position in its
        // message, so a malformed sentence never yields a partial set.
        parser.removeErrorListeners();
        parser.addErrorListener(new SyntaxErrorListener(sentence));

        final LogicWordsSyntaxWalkListener walkListener = new LogicWordsSyntaxWalkListener();
        final ParseTreeWalker treeWalker = new ParseTreeWalker();
        final LogicWordsParser.MainContext mainCtx = parser.main();
        // The walk is post-order, so every child expression's set is already stored when its
        // parent's exit callback reads it.
        treeWalker.walk(walkListener, mainCtx);
        // removeFrom returns the root's set and clears its entry; a single combination needs no
        // de-duplication.
        final Set<String> result = walkListener.property.removeFrom(mainCtx);
        if (Objects.isNull(result) || result.isEmpty()) {
            return Collections.emptySet();
        } else if (result.size() == 1) {
            return result;
        }

        // 去重
        final Set<List<String>> set = new HashSet<>(result.size());
        final Set<String> finalResult = new LinkedHashSet<>(result.size());
        for (String item : result) {
            String[] words = StringUtils.split(item, " ");
            Arrays.sort(words);
            if (set.add(Arrays.asList(words))) {
                finalResult.add(item);
            }
        }
        return finalResult;
    }

    private LogicWordsSyntax() {
    }

    /**
     * 语法通知处理
     */
    private static class LogicWordsSyntaxWalkListener extends LogicWordsBaseListener {

        /**
         * Holds each parse node's combination set from that node's exit until its parent removes
         * it with removeFrom.
         */
        private final ParseTreeProperty<Set<String>> property = new ParseTreeProperty<>();

        @Override
        public void exitMain(LogicWordsParser.MainContext ctx) {
            property.put(ctx, property.get(ctx.expr()));
        }

        @Override
        public void exitExpr(LogicWordsParser.ExprContext ctx) {
            // With a KEYWORD, the keyword is appended to each child combination, or stands alone
            // when there are no children. With OR, the children's sets are joined in child order.
            // Otherwise a single child's set is copied, and several children are crossed by
            // mergeMultiExpr. Example: OR over {"a"} and {"b c"} gives {"a", "b c"}.
            final TerminalNode keywordNode = ctx.KEYWORD();
            Set<String> result = new LinkedHashSet<>();
            if (Objects.nonNull(keywordNode)) {
                final String keyword = StringUtils.strip(keywordNode.getText());
                final List<LogicWordsParser.ExprContext> exprCtxList = ctx.expr();
                if (Objects.nonNull(exprCtxList) && !exprCtxList.isEmpty()) {
                    result.addAll(this.mergeKeywordExpr(keyword, exprCtxList));
                } else {
                    result.add(keyword);
                }
            } else if (Objects.nonNull(ctx.OR())) {
                // 本级关键字组合，取所有子级内容
                for (LogicWordsParser.ExprContext exprCtx : ctx.expr()) {
                    result.addAll(property.removeFrom(exprCtx));
                }
            } else {
                List<LogicWordsParser.ExprContext> exprCtxList = ctx.expr();
                Set<String> finalSet;
                if (exprCtxList.size() == 1) {
                    finalSet = new LinkedHashSet<>(property.removeFrom(exprCtxList.get(0)));
                } else {
                    finalSet = this.mergeMultiExpr(exprCtxList);
                }
                result = finalSet;
            }
            property.put(ctx, result);
        }

        /**
         * 多个子级组合合并处理
         *
         * @param exprCtxList 子级规划上下文
         * @return 合并之后的组合
         */
        private Set<String> mergeMultiExpr(List<LogicWordsParser.ExprContext> exprCtxList) {
            // Crosses the children's sets from left to right, joining each pair with a space and
            // skipping a pair of equal strings. Example: {"a","b"} then {"b","c"} gives {"a b","a
            // c","b c"}, with "b b" skipped; a further child {"d"} then gives {"a b d","a c d","b
            // c d"}.
            Set<String> finalSet = property.removeFrom(exprCtxList.get(0));
            for (int i = 1; i < exprCtxList.size(); i++) {
                Set<String> curSet = property.removeFrom(exprCtxList.get(i));
                Set<String> resultSet = new LinkedHashSet<>();
                for (String left : finalSet) {
                    for (String right : curSet) {
                        if (left.equals(right)) {
                            continue;
                        }
                        resultSet.add(String.join(" ", left, right));
                    }
                }
                finalSet = resultSet;
            }
            return finalSet;
        }

        /**
         * 关键字与子级组合合并
         *
         * @param keyword     关键字
         * @param exprCtxList 子级信息
         * @return 组合信息
         */
        private Set<String> mergeKeywordExpr(String keyword, List<LogicWordsParser.ExprContext> exprCtxList) {
            // All children's combinations go into one set, each followed by the keyword: keyword
            // "k" with {"a"} and {"b c"} gives {"a k", "b c k"}.
            Set<String> resultSet = new LinkedHashSet<>();
            for (LogicWordsParser.ExprContext exprCtx : exprCtxList) {
                final Set<String> curSet = property.removeFrom(exprCtx);
                for (String left : curSet) {
                    resultSet.add(String.join(" ", left, keyword));
                }
            }
            return resultSet;
        }

    }

    /**
     * 语法异常处理
     */
    private static class SyntaxErrorListener implements ANTLRErrorListener {

        private final String sentence;

        public SyntaxErrorListener(String sentence) {
            this.sentence = sentence;
        }

        @Override
        public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
                                String msg, RecognitionException e) {
            String message = "syntax error in \"" + sentence + "\", line " + line + ":" + charPositionInLine + ", error: " + msg;
            // 语句解析异常，直接停止本次语法解析过程
            throw new ParseCancellationException(message, e);
        }

        /**
         * Ambiguity and context-sensitivity reports are prediction diagnostics, not errors; these
         * empty bodies let the parse carry on.
         */
        @Override
        public void reportAmbiguity(Parser recognizer, org.antlr.v4.runtime.dfa.DFA dfa, int startIndex, int stopIndex, boolean exact, BitSet ambigAlts, ATNConfigSet configs) {

        }

        @Override
        public void reportAttemptingFullContext(Parser recognizer, org.antlr.v4.runtime.dfa.DFA dfa, int startIndex, int stopIndex, BitSet conflictingAlts, ATNConfigSet configs) {

        }

        @Override
        public void reportContextSensitivity(Parser recognizer, org.antlr.v4.runtime.dfa.DFA dfa, int startIndex, int stopIndex, int prediction, ATNConfigSet configs) {

        }

    }

}
